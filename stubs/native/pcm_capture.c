/*
 * Stand-in for libpcm_capture, which on a phone taps the call's audio inside the media engine. Here there is
 * no such engine nor an audio device: nativeInit starts one thread that reads raw 16-bit mono 8 kHz PCM from
 * the file named by PCM_CAPTURE_UPLINK (what the microphone hears) and from the one named by
 * PCM_CAPTURE_DOWNLINK (what the far phone sends), and hands each 20 ms frame (320 bytes) to
 * PCMManager.onPCMData(frame, isDownlink 0 or 1), uplink and downlink frames in turn. An unset variable or a
 * missing file gives no frames; a short tail under one frame is dropped. See README.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>

#define FRAME_BYTES 320

struct capture {
    JavaVM *vm;
    jobject manager;      /* global reference to the PCMManager */
    jmethodID onPCMData;  /* resolved on the caller's thread, whose class loader knows PCMManager */
};

static FILE *open_source(const char *variable)
{
    const char *path = getenv(variable);
    return path == NULL ? NULL : fopen(path, "rb");
}

static void *capture_run(void *arg)
{
    struct capture *c = arg;
    JNIEnv *env;
    JavaVMAttachArgs attach = { JNI_VERSION_1_6, "pcm_capture", NULL };
    FILE *in[2] = { open_source("PCM_CAPTURE_UPLINK"), open_source("PCM_CAPTURE_DOWNLINK") };
    jbyte frame[FRAME_BYTES];
    int i;

    /* A daemon thread, so a long recording does not keep the JVM from exiting. */
    if ((*c->vm)->AttachCurrentThreadAsDaemon(c->vm, (void **) &env, &attach) == JNI_OK) {
        while (in[0] != NULL || in[1] != NULL) {
            for (i = 0; i < 2; i++) {
                if (in[i] == NULL)
                    continue;
                if (fread(frame, 1, FRAME_BYTES, in[i]) < FRAME_BYTES) {
                    fclose(in[i]);
                    in[i] = NULL;
                    continue;
                }
                jbyteArray data = (*env)->NewByteArray(env, FRAME_BYTES);
                if (data == NULL) {
                    (*env)->ExceptionClear(env);
                    continue;
                }
                (*env)->SetByteArrayRegion(env, data, 0, FRAME_BYTES, frame);
                (*env)->CallVoidMethod(env, c->manager, c->onPCMData, data, (jint) i);
                if ((*env)->ExceptionCheck(env)) {
                    (*env)->ExceptionDescribe(env);
                    (*env)->ExceptionClear(env);
                }
                (*env)->DeleteLocalRef(env, data);
            }
        }
        (*env)->DeleteGlobalRef(env, c->manager);
        (*c->vm)->DetachCurrentThread(c->vm);
    }
    for (i = 0; i < 2; i++)
        if (in[i] != NULL)
            fclose(in[i]);
    free(c);
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_valvovan_phone_Classes_DWLinphone_PCMManager_nativeInit(JNIEnv *env, jobject self, jobject instance)
{
    struct capture *c = malloc(sizeof *c);
    jclass cls;
    pthread_t thread;

    if (c == NULL || (*env)->GetJavaVM(env, &c->vm) != JNI_OK)
        goto fail;
    cls = (*env)->GetObjectClass(env, instance);
    c->onPCMData = (*env)->GetMethodID(env, cls, "onPCMData", "([BI)V");
    (*env)->DeleteLocalRef(env, cls);
    if (c->onPCMData == NULL)
        goto fail; /* NoSuchMethodError stays pending for the caller */
    c->manager = (*env)->NewGlobalRef(env, instance);
    if (pthread_create(&thread, NULL, capture_run, c) != 0) {
        (*env)->DeleteGlobalRef(env, c->manager);
        goto fail;
    }
    pthread_detach(thread);
    return;
fail:
    free(c);
}
