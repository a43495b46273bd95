package com.huawei.hms.network.embedded;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class ByteStringOptions extends AbstractList<ByteString> implements RandomAccess {
    /**
     * The options, in the order they were given.
     */
    public final ByteString[] byteStrings;

    /**
     * The trie that selects an option, encoded as ints. A node starts with a positive count of
     * byte choices or a negative count of bytes to scan, then the index of the option that ends
     * before this node (or -1), then the bytes. Each choice, or the end of the scan, is followed
     * by an option index or by the negated offset of a nested node.
     */
    public final int[] trie;

    public ByteStringOptions(ByteString[] byteStrings, int[] trie) {
        this.byteStrings = byteStrings;
        this.trie = trie;
    }

    /**
     * Returns the number of 32-bit integers in {@code buffer}.
     *
     * @param buffer Input object
     * @return the number of 32-bit integers
     */
    public static int intCount(Buffer buffer) {
        // Each int takes 4 bytes; a partial trailing int is not counted.
        return (int) (buffer.size() / 4);
    }

    /**
     * Returns an immutable list of {@code byteStrings}.
     *
     * @param byteStrings Input array of bytestrings
     * @return immutable list of byteStrings
     */
    public static ByteStringOptions of(ByteString... byteStrings) {
        // With no options, the trie is a single node that scans zero bytes and has no option
        // ending there (-1).
        if (byteStrings.length == 0) {
            return new ByteStringOptions(new ByteString[0],
                new int[] {
                    0, -1
                });
        }

        List<ByteString> list = new ArrayList<>(Arrays.asList(byteStrings));
        // Sorting puts options that share a prefix next to each other, which both the prefix
        // pruning and the trie build rely on. The binary search below also needs sorted input.
        Collections.sort((List) list);
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            indexes.add(-1);
        }
        // indexes maps each sorted position back to the option's position in the caller's array.
        // The trie stores these original indexes.
        for (int i = 0; i < byteStrings.length; i++) {
            int intIndex = Collections.binarySearch(list, byteStrings[i]);
            indexes.set(intIndex, i);
        }
        // After sorting, an empty option would come first, so checking only index 0 is enough.
        if (list.get(0).size() == 0) {
            throw new IllegalArgumentException("the empty byte string is not a supported option");
        }

        // Drop options that come after one of their own prefixes; they can never be selected.
        for (int a = 0; a < list.size(); a++) {
            ByteString prefix = list.get(a);
            int b = a + 1;
            while (b < list.size()) {
                ByteString byteString = list.get(b);
                if (!byteString.startsWith(prefix)) {
                    break;
                }
                if (byteString.size() == prefix.size()) {
                    throw new IllegalArgumentException("duplicate option: " + byteString);
                }
                // A longer option is removed only when the caller listed it after its prefix. A
                // longer option listed earlier is kept. After a removal b stays the same, because
                // the next element has shifted into that slot.
                if (indexes.get(b) > indexes.get(a)) {
                    list.remove(b);
                    indexes.remove(b);
                } else {
                    b++;
                }
            }
        }

        // Build the trie using a depth-first search.
        Buffer trieBytes = new Buffer();
        buildTrie(0, trieBytes, 0, list, 0, list.size(), indexes);

        // Store the trie in an int array.
        int[] trieInts = new int[intCount(trieBytes)];
        for (int i = 0; i < trieInts.length; i++) {
            trieInts[i] = trieBytes.readInt();
        }
        // Only writeInt is used, so the buffer holds a whole number of ints. Leftover bytes would
        // mean the int count was wrong.
        if (!trieBytes.exhausted()) {
            throw new AssertionError();
        }
        // The copy keeps get() in the caller's original order, unaffected by later writes to the
        // caller's array.
        return new ByteStringOptions(byteStrings.clone(), trieInts);
    }

    public static void buildTrie(long start, Buffer node, int byteStringOffset,
        List<ByteString> byteStrings, int from, int to, List<Integer> indexes) {
        if (from >= to) {
            throw new AssertionError();
        }

        for (int i = from; i < to; i++) {
            if (byteStrings.get(i).size() < byteStringOffset) {
                throw new AssertionError();
            }
        }

        ByteString prefix = byteStrings.get(from);
        ByteString last = byteStrings.get(to - 1);
        int search = -1;

        // An option that ends exactly at this offset becomes the node's "ends before" index and is
        // skipped for the choices.
        if (byteStringOffset == prefix.size()) {
            search = indexes.get(from);
            ++from; // Skip a complete search.
            prefix = byteStrings.get(from);
        }

        if (prefix.getByte(byteStringOffset) != last.getByte(byteStringOffset)) {
            // Count the distinct bytes at this offset; each one is a choice of this select node.
            int selectChoiceCount = 1;
            for (int i = from + 1; i < to; i++) {
                if (byteStrings.get(i - 1).getByte(byteStringOffset)
                    != byteStrings.get(i).getByte(byteStringOffset)) {
                    selectChoiceCount++;
                }
            }
            // Nested nodes follow this node's 2 header ints, its choice bytes and its pointers.
            // For example, start 0, an empty node and 3 choices give 0 + 0 + 2 + 6 = 8.
            long offset = start + intCount(node) + 2 + selectChoiceCount * 2;

            node.writeInt(selectChoiceCount);
            node.writeInt(search);
            for (int i = from; i < to; i++) {
                byte rangeByte = byteStrings.get(i).getByte(byteStringOffset);
                if (i == from || rangeByte != byteStrings.get(i - 1).getByte(byteStringOffset)) {
                    // Masking stores each byte as 0..255, so a stored byte is never negative.
                    node.writeInt(rangeByte & 0xff);
                }
            }
            Buffer trieRest = new Buffer();

            for (int rangeStart = from; rangeStart < to; ) {
                byte rangeByte = byteStrings.get(rangeStart).getByte(byteStringOffset);
                int rangeEnd = rangeStart + 1;
                for (; rangeEnd < to; rangeEnd++) {
                    if (rangeByte != byteStrings.get(rangeEnd).getByte(byteStringOffset)) {
                        break;
                    }
                }

                if (rangeStart + 1 == rangeEnd && byteStringOffset + 1 == byteStrings.get(rangeStart)
                    .size()) {
                    // A single option ends with this byte: write its index.
                    node.writeInt(indexes.get(rangeStart));
                } else {
                    // Otherwise point to a nested node for this range.
                    node.writeInt((int) (-1 * (offset + intCount(trieRest))));
                    buildTrie(offset, trieRest, byteStringOffset + 1, byteStrings, rangeStart, rangeEnd,
                        indexes);
                }

                rangeStart = rangeEnd;
            }

            node.write(trieRest, trieRest.size());
        } else {
            int prefixIndex = 0;
            // Because the list is sorted, bytes shared by the first and last option are shared by
            // every option between them.
            for (int i = byteStringOffset; i < Math.min(prefix.size(), last.size()); i++) {
                if (prefix.getByte(i) != last.getByte(i)) {
                    break;
                }
                prefixIndex++;
            }

            // The nested node comes after 2 header ints, prefixIndex scanned bytes and 1 pointer
            // slot. For example, start 10, an empty node and 3 bytes give 16.
            long nestedOffset = start + intCount(node) + 2 + prefixIndex + 1;
            node.writeInt(-prefixIndex);
            node.writeInt(search);
            for (int i = byteStringOffset; i < byteStringOffset + prefixIndex; i++) {
                node.writeInt(prefix.getByte(i) & 0xff);
            }

            if (from + 1 == to) {
                // The next entry is the only remaining entry. This needs no subtrie.
                if (byteStringOffset + prefixIndex != byteStrings.get(from).size()) {
                    throw new AssertionError();
                }
                node.writeInt(indexes.get(from));
            } else {
                // The next entry is not the only remaining entry. Build a subtrie.
                Buffer trieRest = new Buffer();
                node.writeInt((int) (-1 * (nestedOffset + intCount(trieRest))));
                buildTrie(nestedOffset, trieRest, byteStringOffset + prefixIndex, byteStrings, from, to,
                    indexes);
                node.write(trieRest, trieRest.size());
            }
        }
    }

    @Override
    public ByteString get(int index) {
        return byteStrings[index];
    }

    @Override
    public final int size() {
        return byteStrings.length;
    }
}
