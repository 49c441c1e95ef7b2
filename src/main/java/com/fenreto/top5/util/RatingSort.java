/*
 * Ranks BusinessDetails objects for sorting by their final rating, which is held as a string and
 * parsed to a float on every comparison. The two arguments are compared in swapped order, so a
 * plain ascending sort with this comparator yields a descending ranking.
 */
package com.fenreto.top5.util;

import com.fenreto.top5.models.BusinessDetails;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public class RatingSort implements Comparator<BusinessDetails> {
    // Sorts by final rating, highest first.
    @Override
    public int compare(BusinessDetails businessDetails, BusinessDetails t1) {
        // The second argument's rating is compared first. For ratings "4.5" and "3.0" the result
        // is negative, so 4.5 sorts ahead. A rating that is not a number makes parseFloat throw
        // NumberFormatException out of the sort, and a null rating throws too.
        return Float.compare(Float.parseFloat(t1.getFinalRating()), Float.parseFloat(businessDetails.getFinalRating()));
    }

    @Override
    public Comparator<BusinessDetails> reversed() {
        return null;
    }

    @Override
    public Comparator<BusinessDetails> thenComparing(Comparator<? super BusinessDetails> comparator) {
        return null;
    }

    @Override
    public <U> Comparator<BusinessDetails> thenComparing(Function<? super BusinessDetails, ? extends U> function, Comparator<? super U> comparator) {
        return null;
    }

    @Override
    public <U extends Comparable<? super U>> Comparator<BusinessDetails> thenComparing(Function<? super BusinessDetails, ? extends U> function) {
        return null;
    }

    @Override
    public Comparator<BusinessDetails> thenComparingInt(ToIntFunction<? super BusinessDetails> toIntFunction) {
        return null;
    }

    @Override
    public Comparator<BusinessDetails> thenComparingLong(ToLongFunction<? super BusinessDetails> toLongFunction) {
        return null;
    }

    @Override
    public Comparator<BusinessDetails> thenComparingDouble(ToDoubleFunction<? super BusinessDetails> toDoubleFunction) {
        return null;
    }
}
