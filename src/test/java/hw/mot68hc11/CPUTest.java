/*
 * Exercises CPU through the native library loaded below: big-endian access in three sizes,
 * post-increment and post-decrement moving the memory base by each access size, slice copies that
 * refuse bad arguments without moving the base, and a register base all instances share.
 */
package hw.mot68hc11;

import static org.junit.Assert.*;

import org.junit.Test;

public class CPUTest
{
  static
  {
    System.loadLibrary("mot68hc11");
  }

  @Test
  public void memoryAccessInThreeSizesIsBigEndian()
  {
    CPU cpu = new CPU(0x2000);
    cpu.writeInt(0, 0x12345678);
    cpu.writeShort(4, 0xFFFE);
    cpu.writeByte(6, 0x80);
    // Memory from offset 0 holds 12 34 56 78 FF FE 80, so straddling reads give 3456, 78FFFE80 and
    // FE.
    assertEquals(0x3456, cpu.readShort(1));
    assertEquals(0x78FFFE80, cpu.readInt(3));
    assertEquals(0xFE, cpu.readByte(5));
  }

  @Test
  public void postIncrementAndDecrementWalkMemBaseByTheAccessSize()
  {
    CPU cpu = new CPU(0xB8C0);
    cpu.setPostIncrement(true);
    cpu.writeInt(0, 0x01020304);
    cpu.writeShort(0, 0x0506);
    cpu.writeByte(0, 7);
    // The seven bytes written left the base at 0xB8C7; resetting it replays them.
    cpu.setMemBase(0xB8C0);
    assertEquals(0x01020304, cpu.readInt(0));
    assertEquals(0x0506, cpu.readShort(0));
    assertEquals(7, cpu.readByte(0));
    // Decrementing reads step back by each size, from 0xB8C7 to 0xB8C0, so the next two increments
    // read bytes 1 and 2.
    cpu.setPostDecrement(true);
    assertEquals(7, cpu.readByte(-1));
    assertEquals(0x0506, cpu.readShort(-2));
    assertEquals(0x01020304, cpu.readInt(-4));
    cpu.setPostIncrement(true);
    assertEquals(1, cpu.readByte(0));
    assertEquals(2, cpu.readByte(0));
    cpu.setPostIncrement(false);
    assertEquals(3, cpu.readByte(0));
    assertEquals(3, cpu.readByte(0));
  }

  @Test
  public void blockTransferCopiesASliceAndRefusesABadRange()
  {
    CPU cpu = new CPU(0x3000);
    cpu.setPostIncrement(true);
    assertTrue(cpu.writeBytes(0, new byte[] { 9, 1, 2, 3 }, 1, 3));
    assertFalse(cpu.writeBytes(0, null, 0, 1));
    assertFalse(cpu.readBytes(0, new byte[2], 1, 2));
    cpu.setPostDecrement(true);
    byte[] dst = new byte[4];
    // The refused calls left the base at 0x3003, so offset -3 copies 1, 2, 3 into dst[1..3] and
    // moves the base back to 0x3000.
    assertTrue(cpu.readBytes(-3, dst, 1, 3));
    assertArrayEquals(new byte[] { 0, 1, 2, 3 }, dst);
    assertFalse(cpu.readBytes(0, null, 0, 1));
    assertFalse(cpu.writeBytes(0, new byte[2], 1, 2));
    cpu.setPostDecrement(false);
    assertEquals(1, cpu.readByte(0));
  }

  @Test
  public void registersActAtTheSharedRegBase()
  {
    CPU.setRegBase(0x1000);
    CPU.writeRegByte(0x20, 0xAB);
    CPU.writeRegShort(0x21, 0xCDEF);
    assertEquals(0xABCD, new CPU(0x1000).readShort(0x20));
    assertEquals(0xCDEF, CPU.readregShort(0x21));
    // The second constructor argument moves the shared register base to 0x5000.
    CPU other = new CPU(0x5000, 0x5000);
    other.writeShort(0x20, 0x1234);
    assertEquals(0x1234, CPU.readregShort(0x20));
    CPU.setRegBase(0x1000);
    assertEquals(0xAB, CPU.readRegByte(0x20));
  }
}
