package unnamed;

/**
 * The ints from first to last (inclusive) in steps of step (positive or negative). Its iterator is
 * an IntIterator.
 */
public final class IntProgression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public IntIterator iterator() {
        return new IntIterator() {
            long next = first;

            @Override
            public boolean hasNext() {
                return step > 0 ? next <= last : next >= last;
            }

            @Override
            public int nextInt() {
                int v = (int) next;
                next += step;
                return v;
            }
        };
    }
}
