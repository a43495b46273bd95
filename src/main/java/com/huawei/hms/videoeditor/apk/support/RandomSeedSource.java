/*
 * Produces entropy of a fixed bit length, returned as whole bytes, from the SecureRandom that
 * EntropySourceProvider.secureRandomOf yields for the stored provider.
 */
package com.huawei.hms.videoeditor.apk.support;

public class RandomSeedSource implements EntropySource {
   public final int bitLength;
   public final EntropySourceProvider random;

   public RandomSeedSource(EntropySourceProvider provider, int bitLength) {
      this.random = provider;
      this.bitLength = bitLength;
   }

   public int getBitLength() {
      return this.bitLength;
   }

   public byte[] generateBytes() {
      // seeded generators fill the buffer directly; others are asked for seed material
      if (!(EntropySourceProvider.secureRandomOf(this.random) instanceof SeededSecureRandom)) {
         EntropySourceProvider.secureRandomOf(this.random);
         // The bit length is rounded up to whole bytes: 12 bits gives (12+7)/8 = 2 bytes, 16 gives
         // 2, and 0 gives an empty array.
         return EntropySourceProvider.secureRandomOf(this.random).generateSeed((this.bitLength + 7) / 8);
      } else {
         byte[] bytes = new byte[(this.bitLength + 7) / 8];
         EntropySourceProvider.secureRandomOf(this.random).nextBytes(bytes);
         return bytes;
      }
   }
}
