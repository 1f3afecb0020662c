/*
 * libuninstall-jni: the second library that com.evdebex.NativeManager loads.
 *
 * It would hold the uninstall watcher (getPID, getTwoPID, startUninstallListener,
 * startUninstallListenerTwo), which only NativeManager.startUninstallWatchers reaches, and
 * nothing calls that method. So the library holds no members; it exists so that the class loads.
 */
#include <jni.h>
