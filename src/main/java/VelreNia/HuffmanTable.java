/*
 * Builds a canonical Huffman decoding table from code lengths and decodes symbols read from an
 * InputBuffer. Codes up to 9 bits long are looked up directly in the first 512 slots by their
 * bit-reversed value. Longer codes go through a subtable, whose position and width are stored in a
 * negative primary entry. Every entry packs symbol << 4 | length. The static factories build the
 * fixed Deflate literal/length and distance tables.
 */
package VelreNia;

public class HuffmanTable {
   public static final int MAX_BITS = 15;
   private short[] table;

   public static HuffmanTable fixedLiteralTable() {
      HuffmanTable fixedTable = null;
      try {
         // These are the four runs of fixed literal/length code lengths from the Deflate format.
         byte[] bitLengths = new byte[288];
         int i;
               
               /* Set literal table */
         for (i = 0; i < 144; i++) {
            bitLengths[i] = 8;
         }
         for (i = 144; i < 256; i++) {
            bitLengths[i] = 9;
         }
         for (i = 256; i < 280; i++) {
            bitLengths[i] = 7;
         }
         for (i = 280; i < 288; i++) {
            bitLengths[i] = 8;
         }
         // These lengths fill the code space exactly, so the length check never throws here.
         fixedTable = new HuffmanTable(bitLengths);
      } catch (CorruptZipException e) {

      }
      return fixedTable;
   }

   public static HuffmanTable fixedDistanceTable() {
      HuffmanTable fixedTable = null;
      try {
         byte[] bitLengths = new byte[32];
         int i;
         for (i = 0; i < 32; i++) {
            bitLengths[i] = 5;
         }
         fixedTable = new HuffmanTable(bitLengths);
      } catch (CorruptZipException e) {

      }
      return fixedTable;
   }

   public HuffmanTable(byte[] codeLengths) throws CorruptZipException {
      BitUtil.init();
      buildTable(codeLengths);
   }

   private void buildTable(byte[] codeLengths) throws CorruptZipException {

      /* Codes are kept left-aligned in 16 bits, so all calculations are
       * done with shifts of 1 << (16 - x). */
      int[] blCount = new int[MAX_BITS + 1];
      for (int i = 0; i < MAX_BITS + 1; i++) {
         blCount[i] = 0;
      }
      int[] code = new int[MAX_BITS + 1];
      for (int i = 0; i < MAX_BITS + 1; i++) {
         code[i] = 0;
      }

      for (int i = 0; i < codeLengths.length; i++) {
         if (codeLengths[i] > 0) {
            blCount[codeLengths[i]]++;
         }
      }

      int code2 = 0;
      int treeSize = 512;
      for (int bits = 1; bits <= MAX_BITS; bits++) {
         code[bits] = code2;
         // code2 is the next code left-aligned in 16 bits, and each code of length b takes up 1 <<
         // (16 - b) of that space; a complete set of codes ends at 1 << 16.
         code2 += blCount[bits] << (16 - bits);
         if (bits >= 10) {
                  /* We need an extra table for bit lengths >= 10. */
            int start = code[bits] & 0x1ff80;
            int end = code2 & 0x1ff80;
            treeSize += (end - start) >> (16 - bits);
         }
      }
      // Only totals that are a multiple of 1 << 15, up to 1 << 16, pass: a complete set reaches
      // 1 << 16, and a lone 1-bit code reaches 1 << 15.
      if ((code2 & 0x7fff) != 0 || code2 > 1 << 16) {
         throw new CorruptZipException("Code lengths don't add up ");
      }

      /* Now create and fill the table. */
      table = new short[treeSize];
      int treePtr = 512;
      // Runs from the longest length down to 10 and gives each 9-bit prefix a subtable of 1 <<
      // (bits - 9) slots. A prefix shared with a shorter length is claimed here first, because the
      // shorter length's range ends before that prefix.
      for (int bits = MAX_BITS; bits >= 10; bits--) {
         int end = code2 & 0x1ff80;
         code2 -= blCount[bits] << (16 - bits);
         int start = code2 & 0x1ff80;
         for (int i = start; i < end; i += 1 << 7) {
            // Negative entry: -(treePtr) << 4 holds the subtable start and the low 4 bits the
            // lookahead width; decodeSymbol recovers the start as -(symb >> 4).
            table[BitUtil.reverse(i)] = (short) (-treePtr << 4 | bits);
            treePtr += 1 << (bits - 9);
         }
      }

      for (int i = 0; i < codeLengths.length; i++) {
         int bits = codeLengths[i];
         if (bits == 0) {
            continue;
         }
         code2 = code[bits];
         int revCode = BitUtil.reverse(code2);
         int newCode = code2 + (1 << (16 - bits));
         // A short code is copied into every 9-bit index whose low bits equal its reversed value,
         // stepping by 1 << bits; e.g. a 7-bit code fills 4 slots.
         if (bits <= 9) {
            do {
               table[revCode] = (short) (i << 4 | bits);
               revCode += 1 << bits;
            }
            while (revCode < 512);
         } else {
            // Finds the subtable through the code's low 9 bits; the bits above those select slots,
            // copied with step 1 << bits up to the subtable's width.
            int treeEntry = table[revCode & 0x1ff];
            int treeLen = 1 << (treeEntry & 15);
            int treeStart = -(treeEntry >> 4);
            do {
               table[treeStart | (revCode >> 9)] = (short) (i << 4 | bits);
               revCode += 1 << bits;
            }
            while (revCode < treeLen);
         }
         // Canonical order: the next symbol with this length gets the following code.
         code[bits] = newCode;
      }
   }

   public int decodeSymbol(InputBuffer input) {
      int lookahead, symb;
      // Peeks 9 bits; a nonnegative entry is the symbol itself, and a negative one leads to a
      // second peek of the subtable width. A negative peek result means too few bits are buffered,
      // so the code retries with every remaining bit and accepts the symbol only if its length
      // fits. It returns -1 when more input is needed.
      if ((lookahead = input.peekBits(9)) >= 0) {
         if ((symb = table[lookahead]) >= 0) {
            input.dropBits(symb & 15);
            return symb >> 4;
         }
         int treePtr = -(symb >> 4);
         if ((lookahead = input.peekBits(symb & 15)) >= 0) {
            symb = table[treePtr | lookahead >> 9];
            input.dropBits(symb & 15);
            return symb >> 4;
         } else {
            int bits = input.bitCount;
            lookahead = input.peekBits(bits);
            symb = table[treePtr | lookahead >> 9];
            if ((symb & 15) <= bits) {
               input.dropBits(symb & 15);
               return symb >> 4;
            }
         }
      } else {
         int bits = input.bitCount;
         lookahead = input.peekBits(bits);
         symb = table[lookahead];
         if (symb >= 0 && (symb & 15) <= bits) {
            input.dropBits(symb & 15);
            return symb >> 4;
         }
      }
      return -1;
   }
}
