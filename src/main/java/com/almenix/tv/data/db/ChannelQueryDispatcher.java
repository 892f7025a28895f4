/*
 * Selects one of six ChannelDao toQuestionMark helpers by a fixed index, letting a single class
 * serve as several string functions.
 */
package com.almenix.tv.data.db;

import kotlin.jvm.functions.Function1;

/**
 * Id-tagged {@link Function1} that forwards its string argument to one of the {@code ChannelDao} query helpers.
 */
public final class ChannelQueryDispatcher implements Function1 {

    /**
     * Indexes 0 through 4 pick a specific helper; any other value, negatives included, uses
     * getGroupNamesMultiType.
     */
    public final int queryIndex;

    public ChannelQueryDispatcher(int queryIndex) {
        this.queryIndex = queryIndex;
    }

    @Override
    public final Object invoke(Object o) {
        // A non-String argument throws ClassCastException here.
        String s = (String) o;
        switch (queryIndex) {
            case 0: return ChannelDao$getChannelsByUrls$2.toQuestionMark(s);
            case 1: return ChannelDao$getChannelsForGroupMultiType$2.toQuestionMark(s);
            case 2: return ChannelDao$getChannelsForGroupMultiTypeAll$2.toQuestionMark(s);
            case 3: return ChannelDao$getGroupCounts$2.toQuestionMark(s);
            case 4: return ChannelDao$getGroupCountsAll$2.toQuestionMark(s);
            default: return ChannelDao$getGroupNamesMultiType$2.toQuestionMark(s);
        }
    }
}
