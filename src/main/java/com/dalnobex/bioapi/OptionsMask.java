/*
 * Holds a set of BioAPI option flags as one long bit mask and prints it through the inherited Mask
 * helper. Each constant is a distinct power of two, so flags can be OR-ed into mask and tested
 * with AND.
 */
package com.dalnobex.bioapi;

public class OptionsMask extends Mask {
  /**
   * These flags are instance fields, not static, so reading them needs an OptionsMask object.
   */
  public final int BioAPI_RAW = 1;
  public final int BioAPI_QUALITY_RAW = 2;
  public final int BioAPI_INTERMEDIATE = 4;
  public final int BioAPI_QUALITY_PROCESSED = 8;
  public final int BioAPI_APP_GUI = 16;
  public final int BioAPI_STREAMINGDATA = 32;
  public final int BioAPI_USERVALIDATESSAMPLES = 64;
  public final int BioAPI_VERIFYSAMPLES = 128;
  public final int BioAPI_SOURCE_PRESENT = 256;
  public final int BioAPI_PAYLOAD = 4096;
  public final int BioAPI_BIR_SIGN = 8192;
  public final int BioAPI_BIR_ENCRYPT = 16384;
  public final int BioAPI_FRR = 65536;
  public final int BioAPI_ADAPTATION = 131072;
  public final int BioAPI_BINNING = 262144;
  public final int BioAPI_DEFAULTDATABASE = 524288;
  public final int BioAPI_LOCAL_BSP = 16777216;
  public final int BioAPI_CLIENT_BSP = 33554432;
  public final int BioAPI_SERVER_BSP = 67108864;
  public final int BioAPI_STREAMINGCALLBACK = 134217728;
  public final int BioAPI_PROGRESS = 268435456;
  /**
   * 2^33 is beyond int range, so this flag alone is long, and mask is long so that it can hold it.
   */
  public final long BioAPI_SELFCONTAINEDDEVICE = 8589934592L;
  
  public long mask;

  public OptionsMask(long maskValue) {
    this.mask = maskValue;
  }

  /**
   * Passes this concrete class, the current mask and standard output to the inherited printMask
   * overload.
   */
  public void printMask() {
    printMask(getClass(), this.mask, System.out);
  }
}
