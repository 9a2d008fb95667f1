/*
 * Stand-in for the board: on the 68HC11 board its Java VM supplies CPU's and Timer's natives.
 * This one is a plain 64 KiB big-endian memory (addresses wrap at 0xFFFF) and a millisecond
 * clock, nothing more: no peripherals are simulated.
 */
#include <jni.h>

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
