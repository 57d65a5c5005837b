// Part of the stand-in for the native mail core (libcore_business), which can't be had: app lifecycle hooks.
package stub.core;

/** Keeps whether the app is in front and logs each change. */
public class LifecycleMonitorServices {

    public static volatile boolean sFront;

    public static void becomeFront() {
        sFront = true;
        LogServices.info("LifecycleMonitor", "app in front");
    }

    public static void becomeBack() {
        sFront = false;
        LogServices.info("LifecycleMonitor", "app in back");
    }
}
