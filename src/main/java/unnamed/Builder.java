/*
 * Chained setters that write each value straight into one ConfigParams made when the builder is
 * created and exposed as a public field, so reading params shows every call so far; setItemTypes
 * keeps the caller's set reference itself.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Set;

public final class Builder {
    public final ConfigParams params = ConfigParams.create();

    public Builder setMode(int mode) {
        params.mode = mode;
        return this;
    }

    public Builder setLimits(int firstLimit, int secondLimit) {
        params.firstLimit = firstLimit;
        params.secondLimit = secondLimit;
        return this;
    }

    public Builder setSize(int size) {
        params.size = size;
        return this;
    }

    public Builder setCount(int count) {
        params.count = count;
        return this;
    }

    public Builder setItemTypes(@NonNull Set<ResultItem> itemTypes) {
        params.itemTypes = itemTypes;
        return this;
    }


}
