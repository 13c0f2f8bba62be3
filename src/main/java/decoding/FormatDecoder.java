/*
 * Reads a symbol's codewords from a BitMatrix through MatrixReader, corrects them with
 * Reed-Solomon, and passes the data bytes to BitStreamDecoder. The first 20 codewords (10 data, 10
 * error correction) are corrected first, because the mode is read from the low nibble of the first
 * corrected byte. The mode picks the block sizes for the rest, which is corrected as two
 * interleaved halves (even and odd positions). Correction happens in place in one shared byte
 * array, so the order of steps in decode matters.
 */
package decoding;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.google.zxing.d_2;

import java.util.Map;

import common.BitMatrix;
import common.DecoderResult;

/**
 * Reads the codewords of a symbol, corrects them with Reed-Solomon and
 * hands the corrected bytes to the bit stream decoder.
 */
public final class FormatDecoder {


    /**
     * Built once per instance over field GenericGF.o and reused for every block and every call to
     * decode.
     */
    private final ReedSolomonDecoder rsDecoder;


    public FormatDecoder() {
        this.rsDecoder = new ReedSolomonDecoder(GenericGF.o);
    }


    /**
     * Corrects the codewords in place. A skip of 0 uses every codeword,
     * 1 only the even and 2 only the odd ones.
     */
    private void correctErrors(byte[] codewordBytes, int start, int dataCodewords,
                               int ecCodewords, int skip) throws ChecksumException {
        // Each interleaved half holds half the codewords. For example, skip 1 with 84 data and 40
        // check codewords gives (84 + 40) / 2 = 62 ints.
        int codewordsInts = (dataCodewords + ecCodewords) / (skip == 0 ? 1 : 2);
        int[] codewordsInts2 = new int[codewordsInts];
        for (int i = 0; i < dataCodewords + ecCodewords; i++) {
            if (skip == 0 || i % 2 == skip - 1) {
                // Position i goes to slot i / 2 in a half, so i = 5 with skip 2 lands in slot 2.
                codewordsInts2[i / (skip == 0 ? 1 : 2)] = codewordBytes[i + start] & 0xFF;
            }
        }
        try {
            // The decoder repairs the array in place, and the error-correction count is halved the
            // same way as the length. A failure is reported as ChecksumException.
            rsDecoder.decode(codewordsInts2, ecCodewords / (skip == 0 ? 1 : 2));
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }
        // Only data positions are copied back, so the error-correction bytes in codewordBytes stay
        // as they were read.
        for (int i = 0; i < dataCodewords; i++) {
            if (skip == 0 || i % 2 == skip - 1) {
                codewordBytes[i + start] = (byte) codewordsInts2[i / (skip == 0 ? 1 : 2)];
            }
        }
    }


    public DecoderResult decode(BitMatrix matrix, Map<d_2, ?> map) throws FormatException, ChecksumException {
        MatrixReader parser = new MatrixReader(matrix);
        byte[] codewords = parser.read();
        // The 10 header data bytes must be corrected before the mode nibble is trusted.
        correctErrors(codewords, 0, 10, 10, 0);
        int numDataCodewords = codewords[0] & 0x0F;
        // Only modes 2 to 5 are accepted, and any other nibble is a format error.
        if (numDataCodewords != 2 && numDataCodewords != 3 && numDataCodewords != 4 && numDataCodewords != 5) {
            throw FormatException.getFormatInstance();
        }
        byte[] newCodewords;
        if (numDataCodewords == 5) {
            // Mode 5 has 68 data and 56 check codewords from offset 20, so each half has 34 data
            // and 28 check.
            correctErrors(codewords, 20, 68, 56, 1);
            correctErrors(codewords, 20, 68, 56, 2);
            newCodewords = new byte[78];
        } else // modes 2, 3 and 4
        {
            // The other modes have 84 data and 40 check codewords, so each half has 42 data and 20
            // check.
            correctErrors(codewords, 20, 84, 40, 1);
            correctErrors(codewords, 20, 84, 40, 2);
            newCodewords = new byte[94];
        }
        // The result is the 10 header data bytes followed by the data from offset 20, which drops
        // the 10 header check bytes. The length is 10 + 68 = 78 or 10 + 84 = 94.
        System.arraycopy(codewords, 0, newCodewords, 0, 10);
        System.arraycopy(codewords, 20, newCodewords, 10, newCodewords.length - 10);
        return BitStreamDecoder.decode(newCodewords, numDataCodewords);
    }
}
