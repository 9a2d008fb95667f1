/*
 * Wraps native timers: a shared 30-byte control area of 6 blocks of 5 bytes is passed to native
 * Initialise when the class loads, and each object holds an id from Add. An id above zero marks a
 * live timer; otherwise the methods do nothing or return false or 0.
 */
package hw.mot68hc11;

public class Timer
{
  final static int MAX_TIMERS   = 6;
  private final static int CONTROL_BLOCK_SIZE = 5;

  private final static byte[] controlBlocks = new byte[MAX_TIMERS * CONTROL_BLOCK_SIZE];

  static boolean initDone = Initialise(controlBlocks, MAX_TIMERS);

  private int TimerId = 0;

  public Timer()
  {
    Create();
  }

  private native int Add();
  private native int CheckExpired(int TimerId);

  public boolean Create()
  {
    TimerId = Add();
    return TimerId > 0;
  }

  public void Destroy()
  {
    if (TimerId > 0) {
      Remove(TimerId);
      TimerId = 0;
    }
  }

  public boolean Expired()
  {
    // Expired is true only when the native remaining value is exactly 0, the same value TimeLeft
    // returns.
    if (TimerId > 0)
      return CheckExpired(TimerId) == 0;
    return false;
  }

  private static native boolean Initialise(byte[] src, int Timers);

  private native void Remove(int TimerId);

  private native void Set(int TimerId, int miliSeconds);

  public void Start(int miliSeconds)
  {
    if (TimerId > 0)
      Set(TimerId, miliSeconds);
  }

  public void Stop()
  {
    if (TimerId > 0)
      Set(TimerId, 0);
  }

  public int TimeLeft()
  {
    if (TimerId > 0) {
      return CheckExpired(TimerId);
    } else {
      return 0;
    }
  }
}
