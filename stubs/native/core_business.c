/* Part of the stand-in for the native mail core (libcore_business), which can't be had: every
 * native method of com.renlefen.jni.<Class> forwards to the static method of the same name and
 * signature in stub.core.<Class>; Java exceptions propagate. */
#include <jni.h>

typedef struct { jclass k; jmethodID m; } site;

/* Loads the stub class through the jni class's own loader (Robolectric's), once per method. */
static jmethodID resolve(JNIEnv *env, jclass self, site *s, const char *cls, const char *name, const char *sig) {
    jmethodID m = __atomic_load_n(&s->m, __ATOMIC_ACQUIRE);
    if (m) return m;
    jobject l = (*env)->CallObjectMethod(env, self, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, self), "getClassLoader", "()Ljava/lang/ClassLoader;"));
    if ((*env)->ExceptionCheck(env)) return 0;
    jobject k = (*env)->CallObjectMethod(env, l, (*env)->GetMethodID(env, (*env)->FindClass(env,
            "java/lang/ClassLoader"), "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;"), (*env)->NewStringUTF(env, cls));
    if (!k) return 0;
    s->k = (*env)->NewGlobalRef(env, k);
    if ((m = (*env)->GetStaticMethodID(env, s->k, name, sig))) __atomic_store_n(&s->m, m, __ATOMIC_RELEASE);
    return m;
}

/* Parameter patterns: O object, I int, J long, Z boolean; P_ declares them, A_ passes them on. */
#define P_N
#define A_N
#define P_O , jobject a
#define A_O , a
#define P_OO , jobject a, jobject b
#define A_OO , a, b
#define P_OOO , jobject a, jobject b, jobject c
#define A_OOO , a, b, c
#define P_OOOO , jobject a, jobject b, jobject c, jobject d
#define A_OOOO , a, b, c, d
#define P_I , jint a
#define A_I A_O
#define P_OOI , jobject a, jobject b, jint c
#define A_OOI A_OOO
#define P_OOJJ , jobject a, jobject b, jlong c, jlong d
#define A_OOJJ A_OOOO
#define P_OOOII , jobject a, jobject b, jobject c, jint d, jint f
#define A_OOOII , a, b, c, d, f
#define P_OOOIZ , jobject a, jobject b, jobject c, jint d, jboolean f
#define A_OOOIZ A_OOOII
#define P_OOOOI , jobject a, jobject b, jobject c, jobject d, jint f
#define A_OOOOI A_OOOII
#define P_OOOIOI , jobject a, jobject b, jobject c, jint d, jobject f, jint g
#define A_OOOIOI , a, b, c, d, f, g
#define P_OOOIOIZ , jobject a, jobject b, jobject c, jint d, jobject f, jint g, jboolean h
#define A_OOOIOIZ , a, b, c, d, f, g, h
#define P_IOOOIO , jint a, jobject b, jobject c, jobject d, jint f, jobject g
#define A_IOOOIO A_OOOIOI

/* One JNI function: R its C return type, T the Call…Method kind, SIG the Java signature. */
#define FWD(R, T, C, N, SIG, PAT) \
    JNIEXPORT R JNICALL Java_com_renlefen_jni_##C##_##N(JNIEnv *env, jclass self P_##PAT) { \
        static site s; jmethodID m = resolve(env, self, &s, "stub.core." #C, #N, SIG); \
        return m ? (*env)->CallStatic##T##Method(env, s.k, m A_##PAT) : (R) 0; }
#define FWD_V(C, N, ARGS, PAT) \
    JNIEXPORT void JNICALL Java_com_renlefen_jni_##C##_##N(JNIEnv *env, jclass self P_##PAT) { \
        static site s; jmethodID m = resolve(env, self, &s, "stub.core." #C, #N, "(" ARGS ")V"); \
        if (m) (*env)->CallStaticVoidMethod(env, s.k, m A_##PAT); }
#define FWD_I(C, N, ARGS, PAT) FWD(jint, Int, C, N, "(" ARGS ")I", PAT)
#define FWD_Z(C, N, ARGS, PAT) FWD(jboolean, Boolean, C, N, "(" ARGS ")Z", PAT)
#define FWD_S(C, N, ARGS, PAT) FWD(jobject, Object, C, N, "(" ARGS ")" S, PAT)
#define FWD_L(C, N, ARGS, PAT) FWD(jobject, Object, C, N, "(" ARGS ")" L, PAT)

#define S "Ljava/lang/String;"
#define H "Ljava/util/HashMap;"
#define L "Ljava/util/ArrayList;"
#define CB "Lcom/renlefen/callback/Callback;"

FWD_V(AccountServices, registerNotification, S CB, OO)
FWD_V(AccountServices, login, H CB, OO)
FWD_V(AccountServices, autoLogin, CB, O)
FWD_V(AccountServices, updateAccount, H CB, OO)
FWD_I(AccountServices, updateSyncTime, S S, OO)
FWD_I(AccountServices, updateMailSign, S S, OO)
FWD_I(AccountServices, updateNickname, S S, OO)
FWD_I(AccountServices, deleteAccount, S, O)
FWD_S(AccountServices, getAccount, S, O)
FWD_L(AccountServices, getAllAccount, , N)
FWD_Z(AccountServices, checkAvailableAccount, , N)
FWD_Z(AccountServices, isPushServerEnabled, S, O)
FWD_V(AccountServices, setDeviceInfo, "Lcom/renlefen/bean/DeviceInfo;", O)
FWD_V(AccountServices, registerPushServer, S S S, OOO)

FWD_L(AttachmentServices, loadAllAttachmentWithAccount, S, O)
FWD_L(AttachmentServices, loadAttachment, S S S, OOO)
FWD_L(AttachmentServices, loadAllAttachments, , N)
FWD_V(AttachmentServices, downloadAttachment, S S S S, OOOO)
FWD_V(AttachmentServices, cancelDownloadAttachment, S S S S, OOOO)
FWD_I(AttachmentServices, deleteAttachment, L, O)
FWD_I(AttachmentServices, updateAttachmentCleanUpTime, "I", I)

FWD_V(CalendarServices, syncCalendarToSystem, S S, OO)
FWD_V(CalendarServices, syncLocalCalendarEvent, S S, OO)
FWD_V(CalendarServices, syncCalendarEventList, S S, OO)
FWD_V(CalendarServices, addCalendarEvent, S S H, OOO)
FWD_V(CalendarServices, changeCalendarEvent, S S H, OOO)
FWD_V(CalendarServices, deleteCalendarEvent, S S S S, OOOO)
FWD_V(CalendarServices, responseMeetingStatus, S S S "I" S "I", OOOIOI)
FWD_S(CalendarServices, loadCalendarEvent, S S S, OOO)
FWD_S(CalendarServices, loadCalendarEventByUid, S, O)
FWD_L(CalendarServices, loadCalendarEventList, S S, OO)
FWD_L(CalendarServices, loadCalendarEventListByTimeRange, S S "JJ", OOJJ)
FWD_L(CalendarServices, queryEventTimeConflict, S S "JJ", OOJJ)
FWD_L(CalendarServices, searchCalendarEvent, S S S S "I", OOOOI)

FWD_L(ContactsServices, matchContacts, S S "I", OOI)
FWD_V(ContactsServices, matchRemoteContacts, S S, OO)
FWD_L(ContactsServices, loadContactsList, S, O)
FWD_I(ContactsServices, deleteContact, S S S, OOO)

FWD_V(LifecycleMonitorServices, becomeBack, , N)
FWD_V(LifecycleMonitorServices, becomeFront, , N)

FWD_V(LogServices, log, "I" S S S "I" S, IOOOIO)
FWD_V(LogServices, initXlog, S S, OO)

FWD_V(MailServices, startBackgroundFetch, CB, O)
FWD_L(MailServices, loadFolder, S, O)
FWD_V(MailServices, syncFolder, S, O)
FWD_V(MailServices, syncFolderMessage, S S, OO)
FWD_L(MailServices, loadMessage, S S S "II", OOOII)
FWD_S(MailServices, loadMessageContent, S S S, OOO)
FWD_I(MailServices, changeMessageFlag, S S S "IZ", OOOIZ)
FWD_I(MailServices, changeMessagesFlag, S S L "IZ", OOOIZ)
FWD_V(MailServices, deleteMessage, S S S, OOO)
FWD_V(MailServices, deleteMessages, S S L, OOO)
FWD_I(MailServices, saveDraftMessage, S S H, OOO)
FWD_V(MailServices, sendMessage, S S H, OOO)
FWD_V(MailServices, sendMessages, S S H, OOO)
FWD_V(MailServices, replyMessage, S S H, OOO)
FWD_V(MailServices, forwardMessage, S S H, OOO)
FWD_L(MailServices, searchMessage, S S S "I" S "IZ", OOOIOIZ)
FWD_I(MailServices, getTotalMessageCount, S S, OO)
FWD_I(MailServices, getUnreadMessageCount, S S, OO)
FWD_I(MailServices, updateSearchHistory, S S, OO)
FWD_I(MailServices, updateAgreementStatus, S, O)
FWD_I(MailServices, updateFastReply, S S, OO)
FWD_V(MailServices, cancelLogin, , N)

FWD_V(SettingServices, setConfig, S S S, OOO)
FWD_S(SettingServices, getConfig, S S, OO)
FWD_V(SettingServices, deleteConfig, S S, OO)
FWD_V(SettingServices, syncConfig, S, O)
FWD_V(SettingServices, restoreConfig, S, O)
FWD_V(SettingServices, setGlobalConfig, S S, OO)
FWD_S(SettingServices, getGlobalConfig, S, O)
FWD_V(SettingServices, deleteGlobalConfig, S, O)
FWD_V(SettingServices, syncGlobalConfig, , N)
FWD_V(SettingServices, restoreGlobalConfig, , N)
FWD_I(SettingServices, saveConfig, S S S, OOO)

FWD_V(AppInitServices, init, S S S S, OOOO)
