/*
 * Gives Java access to memory-mapped hardware through native byte, short and int reads and writes.
 * Instance accesses add an offset to a per-object memBase, which can step forward or back by the
 * access size after each call, so repeated calls with offset 0 walk through a buffer. Register
 * accesses are static, add the offset to one regBase shared by every instance, and never move it.
 */
package hw.mot68hc11;

public class CPU
{
  /**
   * Shared by all instances and by the static register methods; the two-argument constructor and
   * setRegBase change it for every CPU object.
   */
  private static int regBase = 0x1000;
  private int memBase = 0xB8C0;
  /**
   * Once set through the setters, at most one of postIncrement and postDecrement is true; while
   * one is, each memBase access moves memBase by the number of bytes transferred.
   */
  private boolean postIncrement = false;
  private boolean postDecrement = false;

  public CPU(int mB)
  {
    memBase = mB;
  }

  /**
   * Replacing the static regBase here also changes the register addresses seen by every existing
   * CPU object.
   */
  public CPU(int rB, int mB)
  {
    regBase = rB;
    memBase = mB;
  }

  public int readByte(int offset)
  {
    // The offset is added before the step, so with postIncrement on and memBase at 0xB8C0,
    // readByte(2) reads 0xB8C2 and leaves memBase at 0xB8C1.
    int res = readByte0(memBase + offset);
    if (postIncrement) memBase += 1;
    if (postDecrement) memBase -= 1;
    return res;
  }
  private static native int readByte0(int address);

  public boolean readBytes(int offset, byte[] dst, int start, int count)
  {
    // Only the end of the range is checked: with an 8-byte dst, start 4 and count 4 pass, while
    // count 5 returns false with no native call and memBase unchanged.
    if (dst != null && start + count <= dst.length) {
      readBytes0(memBase + offset, dst, start, count);
      // Block transfers step by count, so the next call with offset 0 continues just past this
      // block.
      if (postIncrement) memBase += count;
      if (postDecrement) memBase -= count;
      return true;
    }
    return false;
  }
  private static native void readBytes0(int address, byte[] dst, int start, int count);

  public int readInt(int offset)
  {
    int res = readInt0(memBase + offset);
    if (postIncrement) memBase += 4;
    if (postDecrement) memBase -= 4;
    return res;
  }
  private static native int readInt0(int address);

  /**
   * Register access has no post step, so it moves neither memBase nor regBase.
   */
  public static int readRegByte(int offset)
  {
    return readByte0(regBase + offset);
  }

  public int readShort(int offset)
  {
    int res = readShort0(memBase + offset);
    if (postIncrement) memBase += 2;
    if (postDecrement) memBase -= 2;
    return res;
  }
  private static native int readShort0(int address);

  public static int readregShort(int offset)
  {
    return readShort0(regBase + offset);
  }

  public void setMemBase(int mB)
  {
    memBase = mB;
    // Read once at the new base address
    readByte0(memBase);
  }

  public void setPostDecrement(boolean set)
  {
    postDecrement = set;
    // Turning one direction on clears the other; passing false leaves the other flag as it was.
    if (postDecrement) postIncrement = false;
  }

  public void setPostIncrement(boolean set)
  {
    postIncrement = set;
    if (postIncrement) postDecrement = false;
  }

  public static void setRegBase(int rB)
  {
    regBase = rB;
  }

  public void writeByte(int offset, int data)
  {
    writeByte0(memBase + offset, data);
    if (postIncrement) memBase += 1;
    if (postDecrement) memBase -= 1;
  }
  private static native void writeByte0(int address, int data);

  public boolean writeBytes(int offset, byte[] src, int start, int count)
  {
    if (src != null && start + count <= src.length) {
      writeBytes0(memBase + offset, src, start, count);
      if (postIncrement) memBase += count;
      if (postDecrement) memBase -= count;
      return true;
    }
    return false;
  }
  private static native void writeBytes0(int address, byte[] src, int start, int count);

  public void writeInt(int offset, int data)
  {
    writeInt0(memBase + offset, data);
    if (postIncrement) memBase += 4;
    if (postDecrement) memBase -= 4;
  }
  private static native void writeInt0(int address, int data);

  public static void writeRegByte(int offset, int data)
  {
    writeByte0(regBase + offset, data);
  }

  public static void writeRegShort(int offset, int data)
  {
    writeShort0(regBase + offset, data);
  }

  public void writeShort(int offset, int data)
  {
    writeShort0(memBase + offset, data);
    if (postIncrement) memBase += 2;
    if (postDecrement) memBase -= 2;
  }
  private static native void writeShort0(int address, int data);
}
