/*
 * Checks Timer through the native library: a started period counts down, Stop expires it, a lapsed
 * period reads zero, and only six timers hold slots at once.
 */
package hw.mot68hc11;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimerTest
{
  static
  {
    System.loadLibrary("mot68hc11");
  }

  @Test
  public void timesAPeriod() throws InterruptedException
  {
    Timer timer = new Timer();
    timer.Start(60000);
    assertTrue(timer.TimeLeft() > 0 && timer.TimeLeft() <= 60000);
    assertFalse(timer.Expired());
    timer.Stop();
    assertTrue(timer.Expired());
    timer.Start(50);
    // Sleeping twice the 50 ms period ensures it has lapsed.
    Thread.sleep(100);
    assertTrue(timer.Expired());
    assertEquals(0, timer.TimeLeft());
    timer.Destroy();
  }

  @Test
  public void sixSlotsAndASeventhThatDoesNothing()
  {
    Timer[] six = new Timer[6];
    for (int i = 0; i < 6; i++) {
      six[i] = new Timer();
      six[i].Start(60000);
      assertTrue(six[i].TimeLeft() > 0);
    }
    Timer seventh = new Timer();
    // With six slots taken, Create fails and Start leaves the seventh neither running nor expired
    // until a Destroy frees a slot.
    assertFalse(seventh.Create());
    seventh.Start(60000);
    assertEquals(0, seventh.TimeLeft());
    assertFalse(seventh.Expired());
    six[0].Destroy();
    assertTrue(seventh.Create());
    seventh.Destroy();
    for (Timer timer : six) {
      timer.Destroy();
    }
  }
}
