package com.cyvenor.lib.tv.imageloader;

import java.nio.charset.Charset;

/**
 * QR code encoder (ISO/IEC 18004): byte mode, error correction level M, versions 1 to 10, which
 * holds up to 213 bytes of text. {@link #encode} returns the module matrix, true = dark.
 */
public class QrCodeEncoder {

    private static final int MAX_VERSION = 10;
    /** Level M: error correction codewords per block, by version (index 0 unused). */
    private static final int[] EC_PER_BLOCK = {0, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26};
    /** Level M: number of blocks, by version. */
    private static final int[] BLOCKS = {0, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5};
    /** Total codewords, by version. */
    private static final int[] TOTAL_CODEWORDS = {0, 26, 44, 70, 100, 134, 172, 196, 242, 292, 346};
    /** Alignment pattern centres, by version. */
    private static final int[][] ALIGNMENT = {{}, {}, {6, 18}, {6, 22}, {6, 26}, {6, 30}, {6, 34},
            {6, 22, 38}, {6, 24, 42}, {6, 26, 46}, {6, 28, 50}};

    private final int version;
    private final int size;
    private final boolean[][] modules;
    private final boolean[][] isFunction;

    private QrCodeEncoder(int version) {
        this.version = version;
        this.size = version * 4 + 17;
        this.modules = new boolean[size][size];
        this.isFunction = new boolean[size][size];
    }

    /**
     * @return the modules, [row][column], or null when the text is longer than version 10 holds
     */
    public static boolean[][] encode(String text) {
        byte[] data = text.getBytes(Charset.forName("UTF-8"));
        for (int v = 1; v <= MAX_VERSION; v++) {
            int countBits = v < 10 ? 8 : 16;
            if (4 + countBits + data.length * 8 <= dataCodewords(v) * 8) {
                QrCodeEncoder qr = new QrCodeEncoder(v);
                qr.drawFunctionPatterns();
                qr.drawCodewords(qr.addErrorCorrection(qr.dataCodewords(data, countBits)));
                qr.applyBestMask();
                return qr.modules;
            }
        }
        return null;
    }

    private static int dataCodewords(int version) {
        return TOTAL_CODEWORDS[version] - EC_PER_BLOCK[version] * BLOCKS[version];
    }

    private byte[] dataCodewords(byte[] data, int countBits) {
        int capacity = dataCodewords(version);
        BitBuffer bits = new BitBuffer(capacity * 8);
        bits.append(0x4, 4);
        bits.append(data.length, countBits);
        for (byte b : data) {
            bits.append(b & 0xFF, 8);
        }
        bits.append(0, Math.min(4, capacity * 8 - bits.length));
        bits.append(0, (8 - bits.length % 8) % 8);
        for (int pad = 0xEC; bits.length < capacity * 8; pad ^= 0xEC ^ 0x11) {
            bits.append(pad, 8);
        }
        return bits.bytes;
    }

    /** Splits the data into blocks, adds each block's error correction and interleaves them. */
    private byte[] addErrorCorrection(byte[] data) {
        int blocks = BLOCKS[version];
        int ecLen = EC_PER_BLOCK[version];
        int shortLen = data.length / blocks;
        int longBlocks = data.length % blocks;
        byte[] divisor = reedSolomonDivisor(ecLen);
        byte[][] dataBlocks = new byte[blocks][];
        byte[][] ecBlocks = new byte[blocks][];
        for (int i = 0, k = 0; i < blocks; i++) {
            int len = shortLen + (i >= blocks - longBlocks ? 1 : 0);
            dataBlocks[i] = new byte[len];
            System.arraycopy(data, k, dataBlocks[i], 0, len);
            k += len;
            ecBlocks[i] = reedSolomonRemainder(dataBlocks[i], divisor);
        }
        byte[] result = new byte[TOTAL_CODEWORDS[version]];
        int k = 0;
        for (int i = 0; i <= shortLen; i++) {
            for (byte[] block : dataBlocks) {
                if (i < block.length) {
                    result[k++] = block[i];
                }
            }
        }
        for (int i = 0; i < ecLen; i++) {
            for (byte[] block : ecBlocks) {
                result[k++] = block[i];
            }
        }
        return result;
    }

    private void drawFunctionPatterns() {
        for (int i = 0; i < size; i++) {
            setFunction(6, i, i % 2 == 0);
            setFunction(i, 6, i % 2 == 0);
        }
        drawFinder(3, 3);
        drawFinder(size - 4, 3);
        drawFinder(3, size - 4);
        int[] centres = ALIGNMENT[version];
        int last = centres.length - 1;
        for (int i = 0; i < centres.length; i++) {
            for (int j = 0; j < centres.length; j++) {
                boolean onFinder = (i == 0 && j == 0) || (i == 0 && j == last) || (i == last && j == 0);
                if (!onFinder) {
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            setFunction(centres[i] + dx, centres[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                        }
                    }
                }
            }
        }
        drawFormatBits(0);
        if (version >= 7) {
            int rem = version;
            for (int i = 0; i < 12; i++) {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            long bits = (long) version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean bit = ((bits >>> i) & 1) != 0;
                int a = size - 11 + i % 3;
                int b = i / 3;
                setFunction(a, b, bit);
                setFunction(b, a, bit);
            }
        }
    }

    private void drawFinder(int x, int y) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                int xx = x + dx;
                int yy = y + dy;
                if (xx >= 0 && xx < size && yy >= 0 && yy < size) {
                    setFunction(xx, yy, dist != 2 && dist != 4);
                }
            }
        }
    }

    /** Level M (format bits 00) and the mask, BCH-coded, in both copies; plus the dark module. */
    private void drawFormatBits(int mask) {
        int data = mask;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            setFunction(8, i, bit(bits, i));
        }
        setFunction(8, 7, bit(bits, 6));
        setFunction(8, 8, bit(bits, 7));
        setFunction(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            setFunction(14 - i, 8, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            setFunction(size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            setFunction(8, size - 15 + i, bit(bits, i));
        }
        setFunction(8, size - 8, true);
    }

    /** Zigzag placement in two-column strips from the bottom right, skipping the timing column. */
    private void drawCodewords(byte[] data) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!isFunction[y][x] && i < data.length * 8) {
                        modules[y][x] = bit(data[i >>> 3], 7 - (i & 7));
                        i++;
                    }
                }
            }
        }
    }

    private void applyBestMask() {
        int best = 0;
        int bestPenalty = Integer.MAX_VALUE;
        for (int mask = 0; mask < 8; mask++) {
            applyMask(mask);
            drawFormatBits(mask);
            int penalty = penalty();
            if (penalty < bestPenalty) {
                best = mask;
                bestPenalty = penalty;
            }
            applyMask(mask);
        }
        applyMask(best);
        drawFormatBits(best);
    }

    private void applyMask(int mask) {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean invert;
                switch (mask) {
                    case 0: invert = (x + y) % 2 == 0; break;
                    case 1: invert = y % 2 == 0; break;
                    case 2: invert = x % 3 == 0; break;
                    case 3: invert = (x + y) % 3 == 0; break;
                    case 4: invert = (x / 3 + y / 2) % 2 == 0; break;
                    case 5: invert = x * y % 2 + x * y % 3 == 0; break;
                    case 6: invert = (x * y % 2 + x * y % 3) % 2 == 0; break;
                    default: invert = ((x + y) % 2 + x * y % 3) % 2 == 0; break;
                }
                if (invert && !isFunction[y][x]) {
                    modules[y][x] = !modules[y][x];
                }
            }
        }
    }

    /** The standard penalty: runs, 2x2 blocks, finder-like patterns and dark balance. */
    private int penalty() {
        int result = 0;
        int dark = 0;
        for (int a = 0; a < size; a++) {
            int rowRun = 1;
            int colRun = 1;
            for (int b = 0; b < size; b++) {
                if (modules[a][b]) {
                    dark++;
                }
                if (b > 0) {
                    rowRun = modules[a][b] == modules[a][b - 1] ? rowRun + 1 : 1;
                    colRun = modules[b][a] == modules[b - 1][a] ? colRun + 1 : 1;
                    result += rowRun == 5 ? 3 : rowRun > 5 ? 1 : 0;
                    result += colRun == 5 ? 3 : colRun > 5 ? 1 : 0;
                }
                if (a > 0 && b > 0 && modules[a][b] == modules[a - 1][b] && modules[a][b] == modules[a][b - 1]
                        && modules[a][b] == modules[a - 1][b - 1]) {
                    result += 3;
                }
                if (b + 11 <= size && (finderLike(a, b, true) || finderLike(a, b, false))) {
                    result += 40;
                }
            }
        }
        int total = size * size;
        result += Math.abs(dark * 20 - total * 10) / total * 10;
        return result;
    }

    private static final boolean[] FINDER_RUN = {true, false, true, true, true, false, true};

    /** 1:1:3:1:1 with four light modules on one side, along a row (or a column). */
    private boolean finderLike(int row, int col, boolean alongRow) {
        boolean lightBefore = true;
        boolean lightAfter = true;
        for (int i = 0; i < 4; i++) {
            lightBefore &= !at(row, col + i, alongRow);
            lightAfter &= !at(row, col + 7 + i, alongRow);
        }
        for (int i = 0; i < 7; i++) {
            if (at(row, col + (lightBefore ? 4 : 0) + i, alongRow) != FINDER_RUN[i]) {
                return false;
            }
        }
        return lightBefore || lightAfter;
    }

    private boolean at(int line, int pos, boolean alongRow) {
        return alongRow ? modules[line][pos] : modules[pos][line];
    }

    private void setFunction(int x, int y, boolean dark) {
        modules[y][x] = dark;
        isFunction[y][x] = true;
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    private static byte[] reedSolomonDivisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) multiply(result[j] & 0xFF, root);
                if (j + 1 < degree) {
                    result[j] ^= result[j + 1];
                }
            }
            root = multiply(root, 0x02);
        }
        return result;
    }

    private static byte[] reedSolomonRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= (byte) multiply(divisor[i] & 0xFF, factor);
            }
        }
        return result;
    }

    /** Multiplication in GF(2^8) modulo x^8 + x^4 + x^3 + x^2 + 1. */
    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static class BitBuffer {
        final byte[] bytes;
        int length;

        BitBuffer(int capacityBits) {
            bytes = new byte[capacityBits / 8];
        }

        void append(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                if (((value >>> i) & 1) != 0) {
                    bytes[length >>> 3] |= (byte) (0x80 >>> (length & 7));
                }
                length++;
            }
        }
    }
}
