import hw.mot68hc11.CPU;
import hw.mot68hc11.Timer;

/**
 * Writes the byte values on the command line to memory, reads them back, then times a period.
 */
public class Example
{
  public static void main(String[] args) throws InterruptedException
  {
    // Loading the stand-in plays the board's part
    System.loadLibrary("mot68hc11");
    CPU cpu = new CPU(0xB8C0);
    cpu.setPostIncrement(true);
    for (String arg : args)
      cpu.writeByte(0, Integer.decode(arg));
    cpu.setMemBase(0xB8C0);
    for (int i = 0; i < args.length; i++)
      System.out.println(cpu.readByte(0));
    Timer timer = new Timer();
    timer.Start(100);
    while (!timer.Expired())
      Thread.sleep(10);
    System.out.println("Timer expired");
    timer.Destroy();
  }
}
