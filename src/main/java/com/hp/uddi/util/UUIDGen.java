package com.hp.uddi.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.sql.Timestamp;

/*
   The UUID(tm) Generation:

  The singleton class UUIDGen has full knowledge of the definition
  of a UUID and acts as the factory for UUID objects.

  Example:

  UUIDGen gen = UUIDGen.getInstance();

  UUID id = gen.newId();

  gen.newId() returns a new UUID based on the current time;
  gen.nextId() returns a UUID one tick after the last one.

*/
public class UUIDGen
{
  // the size of a UUID in byte.
  public static final int LENGTH = 16;

  public static String hostname = null;

  /**
   * The node is 04 EA followed by the four address bytes. If the local host cannot be resolved,
   * a random node address is used instead. This assumes a 4-byte (IPv4) address.
   */
  private UUIDGen()
  {
    try
    {
      InetAddress host   = InetAddress.getLocalHost();
      hostname           = host.getHostName();
      byte[]  ip_addr    = host.getAddress();

      ieee802addr = new byte[6];

      // node address: a fixed two-byte prefix followed by the host's IPv4 address
      ieee802addr[0] = 0x04;
      ieee802addr[1] = (byte)0xea;


      for(int i=0; i<4; i++)
        ieee802addr[2+i] = ip_addr[i];
    }
    catch(UnknownHostException e)
    {
      // no resolvable host: use a random node address with the multicast bit set
      ieee802addr = new byte[6];
      new SecureRandom().nextBytes(ieee802addr);
      ieee802addr[0] |= 0x01;
    }

    // The seed is the current time in decimal text, and the random value only sets the initial
    // clock sequence.
    byte[] seed = Long.toString(System.currentTimeMillis()).getBytes();
    SecureRandom rand = new SecureRandom(seed);

    // The whole int is kept here. pack uses only its low 14 bits.
    clock_seq = rand.nextInt();
  }

  /**
   * Lazily creates the single instance. Synchronizing the whole method keeps two threads from both
   * constructing one.
   */
  public static synchronized UUIDGen getInstance()
  {
    if (instance == null)
      instance = new UUIDGen();

    return instance;
  }

  /**
   * Uses milliseconds since the epoch, not 100ns ticks since 1582. Two calls within the same
   * millisecond differ by their clock sequence.
   */
  public synchronized UUID newId()
  {
    last_time = System.currentTimeMillis();

    Timestamp curr_ts = new Timestamp(last_time);

    // the clock did not move forwards: bump the clock sequence
    if (last_ts != null && !curr_ts.after(last_ts))
      clock_seq = (clock_seq + 1) & 0x00003fff;

    last_ts = curr_ts;

    return pack(last_time);
  }

  public synchronized UUID nextId()
  {
    // nextId needs a starting time, so the first call behaves like newId.
    if (last_ts == null)
      return newId();

    // Advances by one millisecond, which can run ahead of the real clock. A later newId can then
    // repeat a value that was already issued.
    last_time++;

    return pack(last_time);
  }

  /**
   * Lays out the time big-endian in the first 8 bytes, then the clock sequence, then the 6-byte
   * node.
   */
  private UUID pack(long curr)
  {
     byte[] id = new byte[LENGTH];

     // (1) time_low

     int time_low = (int)(curr & 0x00000000ffffffff);

     id[3] = (byte)(time_low & 0xff);
     id[2] = (byte)((time_low >> 8) & 0xff);
     id[1] = (byte)((time_low >> 16) & 0xff);
     id[0] = (byte)((time_low >> 24) & 0xff);

     // (2) time_mid

     int time_high = (int)((curr >> 32) & 0x00000000ffffffff);

     id[5] = (byte)(time_high & 0xff);
     id[4] = (byte)((time_high >> 8) & 0xff);

     // (3) time_high_and_version

     id[7] = (byte)((time_high >> 16) & 0xff);
     // The OR sets the version nibble to 1. The high time byte is not masked to 4 bits, but with
     // current millisecond values it is 0.
     id[6] = (byte)(0x10 | ((time_high >> 24) & 0xff));

     // (4) clock_seq_high_and_reserved/clock_seq_low

     id[9] = (byte)(clock_seq & 0xff);
     // Keeps 6 bits of the sequence and sets the top bits to 10, which marks the DCE variant.
     id[8] = (byte)(0x80 | ((clock_seq >> 8) & 0x3f));

     for(int i = ieee802addr.length - 1; i >= 0; i--)
       id[10+i] = ieee802addr[i];

     return new UUID(id);
  }

  public static void main(String a[])
  {
    UUIDGen gen = UUIDGen.getInstance();

    System.out.println(gen.nextId());
    System.out.println(gen.nextId());
    System.out.println(gen.nextId());
    System.out.println(gen.nextId());
  }

  private static UUIDGen instance = null;
  private static byte[] ieee802addr = null;
  private static int clock_seq = 0;

  private static Timestamp stored_ts = null;
  private static Timestamp last_ts = null;

  // time value of the last generated identifier
  private static long last_time = 0;

  private static final int DCE_VARIANT = 0x80;
}
