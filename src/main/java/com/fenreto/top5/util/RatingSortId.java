/*
 * Ranks BusinessIdObj objects by their rating string, which is parsed to a float each time two of
 * them are compared. The arguments are swapped in the comparison, so sorting with this comparator
 * puts the highest ratings first.
 */
package com.fenreto.top5.util;

import com.fenreto.top5.models.BusinessIdObj;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public class RatingSortId implements Comparator<BusinessIdObj> {
    // Sorts by rating, highest first.
    @Override
    public int compare(BusinessIdObj businessIdObj, BusinessIdObj t1) {
        // For ratings "2.0" and "5" the result is positive, placing 5 ahead of 2.0. Equal values
        // give zero, so a stable sort such as Collections.sort keeps their existing order. A
        // rating that cannot be parsed throws NumberFormatException from the sort call.
        return Float.compare(Float.parseFloat(t1.getRating()), Float.parseFloat(businessIdObj.getRating()));
    }

    @Override
    public Comparator<BusinessIdObj> reversed() {
        return null;
    }

    @Override
    public Comparator<BusinessIdObj> thenComparing(Comparator<? super BusinessIdObj> comparator) {
        return null;
    }

    @Override
    public <U> Comparator<BusinessIdObj> thenComparing(Function<? super BusinessIdObj, ? extends U> function, Comparator<? super U> comparator) {
        return null;
    }

    @Override
    public <U extends Comparable<? super U>> Comparator<BusinessIdObj> thenComparing(Function<? super BusinessIdObj, ? extends U> function) {
        return null;
    }

    @Override
    public Comparator<BusinessIdObj> thenComparingInt(ToIntFunction<? super BusinessIdObj> toIntFunction) {
        return null;
    }

    @Override
    public Comparator<BusinessIdObj> thenComparingLong(ToLongFunction<? super BusinessIdObj> toLongFunction) {
        return null;
    }

    @Override
    public Comparator<BusinessIdObj> thenComparingDouble(ToDoubleFunction<? super BusinessIdObj> toDoubleFunction) {
        return null;
    }
}
