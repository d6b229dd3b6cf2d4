/*
 * Serializable base bean whose natural order compares hash codes, so beans with equal hashes sort
 * as equal.
 */
package comp.dj.djserve.dj_pakr.data;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class BaseDataBean<T> implements Serializable, Comparable<T> {


    @Override
    public int compareTo(@NonNull T another) {
        return Integer.compare(this.hashCode(), another.hashCode());
    }
}
