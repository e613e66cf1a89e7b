/*
 * Stand-in for the profiling agent's native library (the host program, not rebuilt). The profiled
 * JVM loads it with -agentpath:<agent dir>/libzendenoti.so=<options>; it keeps the options and,
 * on the VM-init event, hands them to com.zendeno.agent.Agent.startAgent, which
 * -Xbootclasspath/a:<bin>/agent.jar puts on the boot class path. The JVM's main method runs when
 * that call returns.
 */
#include <jvmti.h>
#include <stdlib.h>
#include <string.h>

static char *options;

static void JNICALL vmInit(jvmtiEnv *jvmti, JNIEnv *jni, jthread thread)
{
    jclass agent = (*jni)->FindClass(jni, "com/zendeno/agent/Agent");
    jmethodID start = agent == NULL ? NULL : (*jni)->GetStaticMethodID(jni, agent, "startAgent", "(Ljava/lang/String;)V");
    if (start != NULL) {
        (*jni)->CallStaticVoidMethod(jni, agent, start, (*jni)->NewStringUTF(jni, options));
    }
    if ((*jni)->ExceptionCheck(jni)) {
        (*jni)->ExceptionDescribe(jni);
    }
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *opts, void *reserved)
{
    jvmtiEnv *jvmti;
    jvmtiEventCallbacks callbacks;
    if ((*vm)->GetEnv(vm, (void **) &jvmti, JVMTI_VERSION_1_0) != JNI_OK) {
        return JNI_ERR;
    }
    options = strdup(opts == NULL ? "" : opts);
    memset(&callbacks, 0, sizeof(callbacks));
    callbacks.VMInit = &vmInit;
    if ((*jvmti)->SetEventCallbacks(jvmti, &callbacks, sizeof(callbacks)) != JVMTI_ERROR_NONE
            || (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_VM_INIT, NULL) != JVMTI_ERROR_NONE) {
        return JNI_ERR;
    }
    return JNI_OK;
}
