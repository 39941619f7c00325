/*
 * Stand-in for the cross-promotion native library libCrossPromoNativePlugin (the real one is a
 * closed SDK, not rebuilt here). It implements the JNI natives of
 * com.draberen.plugins.crosspromo.CrossPromoBridge and calls back the bridge's static callbacks,
 * synchronously on the calling thread, as the real library does:
 * - init keeps the app's name, version, app id, bundle id, game parameters, polling frequency and
 *   cache size, answers initializeCP(app id) and fetches the data;
 * - a fetch answers downloadedCompletionResultCP(1) and marks new data, which stays new until
 *   IsNewDataDownloaded reads it; with no cache space (cacheSizeMB <= 0) it answers
 *   noSpaceForNewDataCP() and downloadedCompletionResultCP(0);
 * - show answers <kind>OpenedCP(app id) once data is there; hide answers bannerClosedCP, and
 *   destroy closes whatever is open (<kind>ClosedCP) and ends the session;
 * - resume after a pause polls for data when auto polling is on.
 * The download URL is kept as given; nothing goes over the network.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdlib.h>
#include <string.h>

static char *application, *version, *appID, *bundleIdentifier, *gameParams, *downloadURL;
static int pollingSeconds, cacheMB, initialized, hasData, newData, paused;
static int bannerOpen, moreGamesOpen, interstitialOpen;

static void keep(JNIEnv *env, char **dst, jstring s)
{
	const char *c;
	free(*dst);
	*dst = NULL;
	if (s == NULL) return;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	*dst = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static void callback(JNIEnv *env, jclass cls, const char *name, const char *sig, ...)
{
	va_list args;
	jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
	if (m == NULL) return;
	va_start(args, sig);
	(*env)->CallStaticVoidMethodV(env, cls, m, args);
	va_end(args);
}

static void callbackId(JNIEnv *env, jclass cls, const char *name)
{
	jstring id = (*env)->NewStringUTF(env, appID ? appID : "");
	callback(env, cls, name, "(Ljava/lang/String;)V", id);
	(*env)->DeleteLocalRef(env, id);
}

static void fetch(JNIEnv *env, jclass cls)
{
	if (!initialized) return;
	if (cacheMB <= 0)
	{
		callback(env, cls, "noSpaceForNewDataCP", "()V");
		callback(env, cls, "downloadedCompletionResultCP", "(I)V", 0);
		return;
	}
	hasData = newData = 1;
	callback(env, cls, "downloadedCompletionResultCP", "(I)V", 1);
}

static void show(JNIEnv *env, jclass cls, int *open, const char *opened)
{
	if (!initialized || !hasData || *open) return;
	*open = 1;
	callbackId(env, cls, opened);
}

static void closeContent(JNIEnv *env, jclass cls, int *open, const char *closed)
{
	if (!*open) return;
	*open = 0;
	callbackId(env, cls, closed);
}

/* FindClass from a native method resolves through the bridge's own class loader. */
#define CLS (*env)->FindClass(env, "com/draberen/plugins/crosspromo/CrossPromoBridge")
#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_draberen_plugins_crosspromo_CrossPromoBridge_##name

NATIVE(void, InitCrossPromoJNI)(JNIEnv *env, jobject thiz, jobject activity, jstring app, jstring ver,
	jstring id, jstring bundle, jstring params, jint autoPollingFrequencySeconds, jint cacheSizeMB)
{
	jclass cls = CLS;
	keep(env, &application, app);
	keep(env, &version, ver);
	keep(env, &appID, id);
	keep(env, &bundleIdentifier, bundle);
	keep(env, &gameParams, params);
	pollingSeconds = autoPollingFrequencySeconds;
	cacheMB = cacheSizeMB;
	initialized = 1;
	hasData = newData = paused = bannerOpen = moreGamesOpen = interstitialOpen = 0;
	callbackId(env, cls, "initializeCP");
	fetch(env, cls);
}

NATIVE(void, TriggerOnDestroyJNI)(JNIEnv *env, jclass cls)
{
	closeContent(env, cls, &bannerOpen, "bannerClosedCP");
	closeContent(env, cls, &moreGamesOpen, "moreGamesClosedCP");
	closeContent(env, cls, &interstitialOpen, "interstitialClosedCP");
	initialized = 0;
}

NATIVE(void, TriggerOnPauseJNI)(JNIEnv *env, jobject thiz)
{
	paused = 1;
}

NATIVE(void, TriggerOnResumeJNI)(JNIEnv *env, jobject thiz)
{
	if (paused && pollingSeconds > 0) fetch(env, CLS);
	paused = 0;
}

NATIVE(void, FetchDataManuallyJNI)(JNIEnv *env, jobject thiz)
{
	fetch(env, CLS);
}

NATIVE(void, ForceFetchDataManuallyJNI)(JNIEnv *env, jobject thiz)
{
	fetch(env, CLS);
}

NATIVE(void, UpdateDownloadURLJNI)(JNIEnv *env, jobject thiz, jstring url)
{
	keep(env, &downloadURL, url);
}

NATIVE(jboolean, IsNewDataDownloadedJNI)(JNIEnv *env, jobject thiz)
{
	jboolean result = newData ? JNI_TRUE : JNI_FALSE;
	newData = 0;
	return result;
}

NATIVE(void, UpdateGameParamsJNI)(JNIEnv *env, jobject thiz, jstring params)
{
	keep(env, &gameParams, params);
}

NATIVE(void, ShowInterstitialJNI)(JNIEnv *env, jobject thiz)
{
	show(env, CLS, &interstitialOpen, "interstitialOpenedCP");
}

NATIVE(void, ShowMoreGamesJNI)(JNIEnv *env, jobject thiz)
{
	show(env, CLS, &moreGamesOpen, "moreGamesOpenedCP");
}

NATIVE(void, ShowBannerJNI)(JNIEnv *env, jobject thiz)
{
	show(env, CLS, &bannerOpen, "bannerOpenedCP");
}

NATIVE(void, HideBannerJNI)(JNIEnv *env, jobject thiz)
{
	closeContent(env, CLS, &bannerOpen, "bannerClosedCP");
}
