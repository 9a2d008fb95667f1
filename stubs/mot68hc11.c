/*
 * Stand-in for the board: on the 68HC11 board its Java VM supplies CPU's and Timer's natives.
 * This one is a plain 64 KiB big-endian memory (addresses wrap at 0xFFFF) and a millisecond
 * clock, nothing more: no peripherals are simulated.
 */
#include <jni.h>
#include <time.h>

static unsigned char mem[0x10000];

static jint get(jint a, int size)
{
  unsigned v = 0;
  for (int i = 0; i < size; i++) v = v << 8 | mem[(a + i) & 0xFFFF];
  return (jint) v;
}

static void put(jint a, int size, jint data)
{
  for (int i = size - 1; i >= 0; i--, data >>= 8) mem[(a + i) & 0xFFFF] = (unsigned char) data;
}

static void copy(JNIEnv *env, jint a, jbyteArray array, jint start, jint count, int toMemory)
{
  while (count > 0 && !(*env)->ExceptionCheck(env)) {
    int at = a & 0xFFFF;
    int n = count < 0x10000 - at ? count : 0x10000 - at;
    if (toMemory) (*env)->GetByteArrayRegion(env, array, start, n, (jbyte *) mem + at);
    else (*env)->SetByteArrayRegion(env, array, start, n, (jbyte *) mem + at);
    a += n;
    start += n;
    count -= n;
  }
}

JNIEXPORT jint JNICALL Java_hw_mot68hc11_CPU_readByte0(JNIEnv *env, jclass c, jint a)
{
  return get(a, 1);
}

JNIEXPORT jint JNICALL Java_hw_mot68hc11_CPU_readShort0(JNIEnv *env, jclass c, jint a)
{
  return get(a, 2);
}

JNIEXPORT jint JNICALL Java_hw_mot68hc11_CPU_readInt0(JNIEnv *env, jclass c, jint a)
{
  return get(a, 4);
}

JNIEXPORT void JNICALL Java_hw_mot68hc11_CPU_writeByte0(JNIEnv *env, jclass c, jint a, jint data)
{
  put(a, 1, data);
}

JNIEXPORT void JNICALL Java_hw_mot68hc11_CPU_writeShort0(JNIEnv *env, jclass c, jint a, jint data)
{
  put(a, 2, data);
}

JNIEXPORT void JNICALL Java_hw_mot68hc11_CPU_writeInt0(JNIEnv *env, jclass c, jint a, jint data)
{
  put(a, 4, data);
}

JNIEXPORT void JNICALL Java_hw_mot68hc11_CPU_readBytes0(JNIEnv *env, jclass c, jint a,
    jbyteArray dst, jint start, jint count)
{
  copy(env, a, dst, start, count, 0);
}

JNIEXPORT void JNICALL Java_hw_mot68hc11_CPU_writeBytes0(JNIEnv *env, jclass c, jint a,
    jbyteArray src, jint start, jint count)
{
  copy(env, a, src, start, count, 1);
}

/* Timer's control blocks of five bytes: byte 0 is 1 while in use, bytes 1 to 4 the end time. */
static jbyteArray blocks;
static int timers;

static unsigned now(void)
{
  struct timespec t;
  clock_gettime(CLOCK_MONOTONIC, &t);
  return (unsigned) (t.tv_sec * 1000 + t.tv_nsec / 1000000);
}

static void setBlock(JNIEnv *env, jint id, int inUse, unsigned end)
{
  jbyte b[] = { inUse, end >> 24, end >> 16, end >> 8, end };
  (*env)->SetByteArrayRegion(env, blocks, (id - 1) * 5, 5, b);
}

JNIEXPORT jboolean JNICALL Java_hw_mot68hc11_Timer_Initialise(JNIEnv *env, jclass c,
    jbyteArray src, jint count)
{
  blocks = (*env)->NewGlobalRef(env, src);
  timers = count;
  return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_hw_mot68hc11_Timer_Add(JNIEnv *env, jobject t)
{
  jbyte inUse;
  for (jint id = 1; id <= timers; id++) {
    (*env)->GetByteArrayRegion(env, blocks, (id - 1) * 5, 1, &inUse);
    if (!inUse) {
      setBlock(env, id, 1, now());
      return id;
    }
  }
  return 0;
}

JNIEXPORT void JNICALL Java_hw_mot68hc11_Timer_Remove(JNIEnv *env, jobject t, jint id)
{
  setBlock(env, id, 0, 0);
}

JNIEXPORT void JNICALL Java_hw_mot68hc11_Timer_Set(JNIEnv *env, jobject t, jint id, jint ms)
{
  setBlock(env, id, 1, now() + ms);
}

/* The milliseconds left until the end time, 0 once it is reached. */
JNIEXPORT jint JNICALL Java_hw_mot68hc11_Timer_CheckExpired(JNIEnv *env, jobject t, jint id)
{
  unsigned char b[5];
  (*env)->GetByteArrayRegion(env, blocks, (id - 1) * 5, 5, (jbyte *) b);
  int left = (int) (((unsigned) b[1] << 24 | b[2] << 16 | b[3] << 8 | b[4]) - now());
  return left > 0 ? left : 0;
}
