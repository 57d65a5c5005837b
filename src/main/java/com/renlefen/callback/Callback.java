/*
 * Routes results that carry an "action" key to JavaScript as React Native events through
 * Static.sendEvent. The callback method switches on the action. Some actions are forwarded under a
 * fixed event name. Queue-backed actions first attach the next operation id taken from their queue
 * in Static. Calendar actions send a summary event and then the full response. Any other action is
 * resolved through Static.sActionMap, whose entry supplies both the event name and a fallback
 * operation id.
 */
package com.renlefen.callback;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.react.bridge.Arguments;
import com.renlefen.bridge.RNBridge;
import com.renlefen.util.Constant;
import com.renlefen.util.Log;
import com.renlefen.util.Static;

import java.util.HashMap;
import java.util.Map;

public class Callback {

	public static final String TAG = "Android_Email_Callback";

	/**
	 * Gives each calendar action the number sent as "data" in the summary event; for example,
	 * deleteCalendarEvent maps to 2.
	 */
	private Map<String, Integer> mCalendarActionDict = ImmutableMap.of("addCalendarEvent", 1
			, "deleteCalendarEvent", 2
			, "changeCalendarEvent", 3
			, "syncCalendarEventList", 4
			, "responseMeetingStatus", 5);

	private RNBridge mRnBridge;

	/**
	 * Set through setOperationId, and overwritten in the default branch when a response arrives
	 * without its own operation id.
	 */
	private String mOperationId;

	public Callback(RNBridge rnBridge) {
		this.mRnBridge = rnBridge;
	}

	public String getOperationId() {
		return mOperationId;
	}
	
	public void setOperationId(String operationId)
	{
		this.mOperationId = operationId;
	}

	public void callback(HashMap<String, Object> response) {
		// Without an action the response cannot be routed, so nothing is sent.
		if(!response.containsKey("action"))
		{
			Log.e(TAG, "the callback data hasn't action");
			return;
		}

		String action = response.get("action").toString();

		Log.e(TAG, "callback action is:" + action);

		switch (action) {
			case "autoDiscover":
				Static.sendEvent(RNBridge.getReactContext(), "autoDiscoverDidFinishedNotification", Arguments.makeNativeMap(response));
				break;
			case "firstEmailMsg":
				// Forces code to "0" in the response map itself before it is converted and sent.
				response.put("code", "0");
				Log.e(TAG, "Constant.ACTION_FIRST_EMAIL_MESSAGE start");
				Static.sendEvent(RNBridge.getReactContext(), "androidFirstEmailMsg", Arguments.makeNativeMap(response));
				Log.e(TAG, "Constant.ACTION_FIRST_EMAIL_MESSAGE end");
				break;
			case "backgroundFetchMail":
				// Recognized, but sends no event.
				break;
			case "handlePushInfo":
				Static.sendEvent(RNBridge.getReactContext(), "handlePushInfo", Arguments.makeNativeMap(response));
				break;
			case "downloadInlineAttachment":
				Static.sendEvent(RNBridge.getReactContext(), "downloadInlineAttachment", Arguments.makeNativeMap(response));
				break;
			case "matchRemoteContacts":
				try {
					// Pairs this result with the next operation id held in this action's queue; if
					// taking the id or sending fails, the exception is only logged and JavaScript
					// gets no event.
					String operationId = Static.sMatchRemoteContactsOperationIdQueue.take();
					response.put("operationId", operationId);
					String[] actionEntry = Static.sActionMap.get("matchRemoteContacts");
					// The event name comes from the action's sActionMap entry at
					// RN_EVENTNAME_INDEX.
					Static.sendEvent(RNBridge.getReactContext(), actionEntry[Constant.RN_EVENTNAME_INDEX], Arguments.makeNativeMap(response));
				} catch (Exception e) {
					Log.e(TAG, "matchRemoteContacts take operationId failed! " + e.toString());
				}

				break;
			case "syncFolderMessage":
				try {
					Log.i(TAG, "begin ACTION_SYNC_FOLDER_MSG");
					String operationId = Static.sSyncFolderMessageOperationIdQueue.take();
					Log.i(TAG, "end ACTION_SYNC_FOLDER_MSG, operationId is: " + operationId);
					response.put("operationId", operationId);
					String[] actionEntry = Static.sActionMap.get("syncFolderMessage");
					Static.sendEvent(RNBridge.getReactContext(), actionEntry[Constant.RN_EVENTNAME_INDEX], Arguments.makeNativeMap(response));
				} catch (Exception e) {
					Log.e(TAG, "matchRemoteContacts take operationId failed! " + e.toString());
				}

				break;
			case "syncMessageContent":
				try {
					String operationId = Static.sMessageContentOperationIdQueue.take();
					response.put("operationId", operationId);
					String[] actionEntry = Static.sActionMap.get("syncMessageContent");
					Static.sendEvent(RNBridge.getReactContext(), actionEntry[Constant.RN_EVENTNAME_INDEX], Arguments.makeNativeMap(response));
				} catch (Exception e) {
					Log.e(TAG, "syncMessageContent take operationId failed! " + e.toString());
				}

				break;
			case "syncMessageContentMore":
				Static.sendEvent(RNBridge.getReactContext(), "syncMessageContentMore", Arguments.makeNativeMap(response));
				break;
			case "addCalendarEvent":
			case "deleteCalendarEvent":
			case "changeCalendarEvent":
			case "syncCalendarEventList":
			case "responseMeetingStatus":
				// Sends two events: a summary with code, action number and triggerType, then the
				// full response under the action's own name. "code" and "triggerType" must both be present, or toString throws
				// before either event is sent.
				Map<String ,Object> calendarMap = new HashMap<>();
				calendarMap.put("code" ,response.get("code").toString());
				calendarMap.put("data" ,mCalendarActionDict.get(action));
				calendarMap.put("triggerType" ,response.get("triggerType").toString());
				Static.sendEvent(RNBridge.getReactContext(), "syncCalendarDidFinishedNotification", Arguments.makeNativeMap(calendarMap));
				Static.sendEvent(RNBridge.getReactContext(), action, Arguments.makeNativeMap(response));
				break;
			case "ping":
				Static.sendEvent(RNBridge.getReactContext(), "ping", Arguments.makeNativeMap(response));
				break;
			case "generateThumb":
				// Only generates a thumbnail from the path in data; no event reaches JavaScript.
				if(response.containsKey("data"))
				{
					String path = response.get("data").toString();
					Static.generateThumb(path);
				}
				else
				{
					Log.e(TAG, "generateThumb do not have data.");
				}
				break;
			case "sendMessage":
				// The event name is SendMessage, capitalized unlike the action.
				Static.sendEvent(RNBridge.getReactContext(), "SendMessage", Arguments.makeNativeMap(response));
				break;
			default:
				String realAction = action;
				if (action.equals("downloadAttachment")) {
					// For downloadAttachment, the response's description field selects the
					// sActionMap entry instead of the action, so description must be present or
					// toString throws.
					realAction = response.get("description").toString();
				}

				String[] actionEntry = Static.sActionMap.get(realAction);

				// Entries shorter than two elements cannot supply both the event name and the
				// fallback operation id.
				if (actionEntry == null || actionEntry.length < 2) {
					Log.e("Email_Callback", "callback action is wrong. " + action);
					return;
				}

				if (!response.containsKey("operationId")) {
					// An operation id already in the response takes precedence; otherwise the
					// entry's stored id is used and also kept in mOperationId.
					mOperationId = actionEntry[Constant.RN_OPERATIONID_INDEX];
					response.put("operationId", mOperationId);
				}

				Log.i("Email_Callback", "callback opetionid: " + response.get("operationId"));

				Static.sendEvent(RNBridge.getReactContext(), actionEntry[Constant.RN_EVENTNAME_INDEX], Arguments.makeNativeMap(response));
				//判断如果是不需要重复提示的action，则remove，防止重复处理
				if (!Static.containsStr(Constant.REPEAT_NOTIFICATION_ARR, action)) {
					if (Static.sActionMap.containsKey(action)) {
					    Static.sActionMap.remove(action);
					}
				}
				break;
		}
	}
}
