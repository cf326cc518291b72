/*
 * Collects the TV rows of the summary feed into the EventTvModel of an event. startFeed must run
 * first, because parse adds to the list that startFeed creates. The new list is only published to
 * dataList in endFeed.
 */
package eu.ralravik.RalraVik_cz.parser;

import eu.ralravik.RalraVik_cz.EventDetailTabFragment;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventTvModel;

import java.util.ArrayList;

/**
 * Parses the TV rows that travel in the summary feed: each TV cell holds the whole broadcasts text
 * of one row. The header goes before the first of them.
 * @see EventSummaryParser
 */
public class EventTvParser extends EventDetailParser.Parser {

    private static final String TV_IDENT = "TV";

    public static void startFeed(EventModel eventModel) {
        // A fresh list each feed, so rows of an earlier feed never mix in; dataList keeps its old
        // value until endFeed.
        eventModel.tvModel.parsedDataList = new ArrayList<EventDetailTabFragment.TabListableInterface>();
    }

    public static void endFeed(EventModel eventModel) {
        // The shown list changes in one assignment, after every TV row of the feed is in.
        eventModel.tvModel.dataList = eventModel.tvModel.parsedDataList;
    }

    public static void parse(String fullIdent, String data, EventModel eventModel) {
        // Any other code is ignored, so the summary parser can pass every field here.
        if (TV_IDENT.equals(fullIdent)) {
            EventTvModel tvModel = eventModel.tvModel;
            // The list is empty only before the first TV row of the feed, so exactly one header
            // leads the rows; a feed without TV rows leaves the list empty, with no header.
            if (tvModel.parsedDataList.isEmpty()) {
                tvModel.parsedDataList.add(tvModel.new Header());
            }
            // Each TV field makes its own row; parsedRow just points to the latest one.
            tvModel.parsedRow = tvModel.new Row();
            tvModel.parsedRow.broadcasts = data;
            tvModel.parsedDataList.add(tvModel.parsedRow);
        }
    }
}
