package com.fenreto.top5.models;

/**
 * What a row of the people lists shows of a follower, a followed user or a compliment's sender.
 */
public interface Person {
    String getName();

    String getCity();

    String getPhoto();

    Boolean getSuperstar();
}
