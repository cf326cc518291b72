/*
 * Defines the stages a sport event can be in, from scheduled through halves, sets, innings and
 * extra time to finished, canceled or awarded. Each stage carries a fixed numeric id and a flag
 * that is true only for the half, period and quarter stages. A static initializer runs once, when
 * the enum class is first used, and calls Translate.get for every label. It stores the results in
 * four maps: a default label and a default event-list label per stage, and per-sport override
 * tables for the extra-time, penalty and after-extra-inning stages. getName and getNameEventList
 * read those maps, preferring a sport-specific label and falling back to the default, while
 * getById turns a numeric id back into a constant.
 */
package eu.ralravik.RalraVik_cz.data;

import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.data.SportListEntity.Sports;

import java.util.HashMap;

/**
 * Enum constants are built before any of the static maps below exist, so the constructors set only
 * id and fullTimeStage. All label data is filled in later by the static block, once every constant
 * is in place.
 */
public enum EventStage {

    /**
     * Ids run from 1 to 61 without gaps, then from 65 to 69, and no two constants share one.
     * Numbers 62, 63 and 64 belong to no constant, so getById returns null for them. Only the
     * half, period and quarter constants pass true as the second argument. Changing a number here
     * changes which constant an incoming id resolves to through getById.
     */
    scheduled(1)
    , live(2)
    , finished(3)
    , postponed(4)
    , canceled(5)
    , extratime(6)
    , penalty(7)
    , retired(8)
    , walkover(9)
    , afterET(10)
    , afterPen(11)

    , firstHalf(12, true)
    , secondHalf(13, true)

    , firstPer(14, true)
    , secondPer(15, true)
    , thirdPer(16, true)

    , firstSet(17)
    , secondSet(18)
    , thirdSet(19)
    , fourthSet(20)
    , fitfthSet(21)

    , firstQrt(22, true)
    , secondQrt(23, true)
    , thirdQrt(24, true)
    , fourthQrt(25, true)

    , firstInn(26)
    , secondInn(27)
    , thirdInn(28)
    , fourthInn(29)
    , fitfthInn(30)
    , sixthInn(31)
    , seventhInn(32)
    , eighthInn(33)
    , ninthInn(34)
    , ExtraInn(35)
    , Interupted(36)
    , Abandoned(37)
    , HalfTime(38)
    , TimeOut(39)
    , firstET(40)
    , secondET(41)
    , Pending(42)
    , Delayed(43)
    , Suspended(44)
    , ToFinish(45)
    , Paused(46)
    , firstSetTB(47)
    , secondSetTB(48)
    , thirdSetTB(49)
    , fourthSetTB(50)
    , fitfthSetTB(51)
    , Game(52)
    , SecondPlace(53)
    , Awarded(54)
    , sixthSet(55)
    , seventhSet(56)
    , AfterDay1(57)
    , AfterDay2(58)
    , AfterDay3(59)
    , AfterDay4(60)
    , AfterDay5(61)

    , FIRST_ROUND(65)
    , SECOND_ROUND(66)
    , THIRD_ROUND(67)
    , FOURTH_ROUND(68)

    , afterEI(69);

    /**
     * Default label for each stage. After class initialization it holds an entry for every
     * constant, the empty string wherever the switch below has no case for that constant.
     */
    private static HashMap<EventStage, String> names = new HashMap<EventStage, String>();

    /**
     * Per-sport label overrides, filled only for afterET, extratime, penalty, afterPen and
     * afterEI. For any other stage the lookup returns null and getName falls back to names.
     */
    private static HashMap<EventStage, HashMap<Sports, String>> namesForSport = new HashMap<EventStage, HashMap<Sports, String>>();

    /**
     * Default label for the event-list form, taken from the translation keys containing IFRAME.
     * Like names, it ends up with an entry for every constant.
     */
    private static HashMap<EventStage, String> namesEventList = new HashMap<EventStage, String>();

    /**
     * Per-sport overrides of the event-list label, built for the same five stages and the same
     * sports as namesForSport, so both lookups cover the same stage and sport pairs.
     */
    private static HashMap<EventStage, HashMap<Sports, String>> namesEventListForSport = new HashMap<EventStage, HashMap<Sports, String>>();

    static {

        // Visits each constant once, in declaration order. values() can be used here because Java
        // initializes all enum constants before running a static block placed after them.
        for(EventStage e : EventStage.values()) {
            // Seeding the empty string first means a stage with no switch case, such as scheduled,
            // TimeOut, firstET, Suspended or FIRST_ROUND, still yields "" rather than null from
            // getName and getNameEventList.
            names.put(e, "");
            namesEventList.put(e, "");

            // Each case overwrites the seeded entries with translated text for its own constant
            // only. Cases that build per-sport tables leave the default entries at "", so a sport
            // missing from such a table gets an empty label. A case without its break would run
            // into the next case and overwrite that constant's labels with this one's entries.
            switch (e) {
                case firstHalf :
                    // Label text is fetched from Translate.get once, here, and the maps are never
                    // refilled. Whatever these calls return at class initialization is what
                    // getName and getNameEventList hand out for the life of the class.
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_1HF"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_1HF"));
                    break;
                case secondHalf:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_2HF"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_2HF"));
                    break;
                case firstPer:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_1PER"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_1PER"));
                    break;
                case secondPer:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_2PER"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_2PER"));
                    break;
                case thirdPer:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_3PER"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_3PER"));
                    break;
                // The set cases are not in declaration order, which has no effect: each case
                // writes only the entries of its own constant.
                case thirdSet:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET3"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET3"));
                    break;
                // Tie-break stages use their own translation keys, separate from the plain set
                // stage with the same number.
                case thirdSetTB:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET3_TIEBREAK"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET3_TIEBREAK"));
                    break;
                case secondSet:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET2"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET2"));
                    break;
                case secondSetTB:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET2_TIEBREAK"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET2_TIEBREAK"));
                    break;
                case firstSet:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET1"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET1"));
                    break;
                case firstSetTB:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET1_TIEBREAK"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET1_TIEBREAK"));
                    break;
                case fourthSet:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET4"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET4"));
                    break;
                case fourthSetTB:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET4_TIEBREAK"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET4_TIEBREAK"));
                    break;
                case fitfthSet:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET5"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET5"));
                    break;
                case fitfthSetTB:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET5_TIEBREAK"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET5_TIEBREAK"));
                    break;
                case sixthSet:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET6"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET6"));
                    break;
                case seventhSet:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_SET7"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_SET7"));
                    break;
                case firstQrt :
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_1QRT"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_1QRT"));
                    break;
                case secondQrt :
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_2QRT"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_2QRT"));
                    break;
                case thirdQrt :
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_3QRT"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_3QRT"));
                    break;
                case fourthQrt :
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_4QRT"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_4QRT"));
                    break;
                // live gets a default label here while scheduled, the first constant, has no case
                // and keeps the seeded empty string.
                case live:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_LIVE"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_LIVE"));
                    break;
                case finished:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_FIN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_FIN"));
                    break;
                case postponed:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_POST"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_POST"));
                    break;
                case canceled:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_CANC"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_CANC"));
                    break;
                case retired:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_RET"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_RET"));
                    break;
                case walkover:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_WALK"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_WALK"));
                    break;
                case Awarded:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_AWARD"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_AWARD"));
                    break;
                // afterET writes nothing to names or namesEventList, so its default labels stay
                // "". Its text comes only from the per-sport tables built in this case.
                case afterET:
                    // Fifteen sports get an after-extra-time label. A sport not listed, for
                    // example PESAPALLO, finds no entry, so getName(PESAPALLO) on afterET returns
                    // "".
                    HashMap<Sports, String> namesSportET = new HashMap<Sports, String>();

                    namesSportET.put(Sports.SOCCER, Translate.get("TRANS_SOCCER_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.BASKETBALL, Translate.get("TRANS_BASKETBALL_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.HOCKEY, Translate.get("TRANS_HOCKEY_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.AMERICAN_FOOTBALL, Translate.get("TRANS_AMERICAN_FOOTBALL_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.HANDBALL, Translate.get("TRANS_HANDBALL_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.RUGBY_UNION, Translate.get("TRANS_RUGBY_UNION_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.FLOORBALL, Translate.get("TRANS_FLOORBALL_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.BANDY, Translate.get("TRANS_BANDY_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.FUTSAL, Translate.get("TRANS_FUTSAL_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.AUSSIE_RULES, Translate.get("TRANS_AUSSIE_RULES_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.RUGBY_LEAGUE, Translate.get("TRANS_RUGBY_LEAGUE_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.WATER_POLO, Translate.get("TRANS_WATER_POLO_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.FIELD_HOCKEY, Translate.get("TRANS_FIELD_HOCKEY_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.BEACH_SOCCER, Translate.get("TRANS_BEACH_SOCCER_MATCH_STATUS_FIN_AET"));
                    namesSportET.put(Sports.NETBALL, Translate.get("TRANS_NETBALL_MATCH_STATUS_FIN_AET"));

                    // A new map is created in each case, so no two stages, and neither table of
                    // one stage, share an instance. Adding a sport to one table does not add it to
                    // the other.
                    namesForSport.put(e, namesSportET);

                    // The event-list table lists exactly the sports of the table above, using the
                    // IFRAME form of each key.
                    HashMap<Sports, String> namesEventListSportET = new HashMap<Sports, String>();

                    namesEventListSportET.put(Sports.SOCCER, Translate.get("TRANS_SOCCER_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.BASKETBALL, Translate.get("TRANS_BASKETBALL_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.HOCKEY, Translate.get("TRANS_HOCKEY_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.AMERICAN_FOOTBALL, Translate.get("TRANS_AMERICAN_FOOTBALL_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.HANDBALL, Translate.get("TRANS_HANDBALL_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.RUGBY_UNION, Translate.get("TRANS_RUGBY_UNION_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.FLOORBALL, Translate.get("TRANS_FLOORBALL_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.BANDY, Translate.get("TRANS_BANDY_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.FUTSAL, Translate.get("TRANS_FUTSAL_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.AUSSIE_RULES, Translate.get("TRANS_AUSSIE_RULES_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.RUGBY_LEAGUE, Translate.get("TRANS_RUGBY_LEAGUE_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.WATER_POLO, Translate.get("TRANS_WATER_POLO_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.FIELD_HOCKEY, Translate.get("TRANS_FIELD_HOCKEY_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.BEACH_SOCCER, Translate.get("TRANS_BEACH_SOCCER_MATCH_STATUS_IFRAME_FIN_AET"));
                    namesEventListSportET.put(Sports.NETBALL, Translate.get("TRANS_NETBALL_MATCH_STATUS_IFRAME_FIN_AET"));

                    namesEventListForSport.put(e, namesEventListSportET);

                    break;
                // Like afterET, extratime keeps "" as its default labels and relies on these
                // tables for text.
                case extratime:
                    // Covers the same fifteen sports as afterET. Example: extratime with HANDBALL
                    // resolves to the text for TRANS_HANDBALL_MATCH_STATUS_ET, while with
                    // PESAPALLO it falls back to "".
                    HashMap<Sports, String> namesSport = new HashMap<Sports, String>();

                    namesSport.put(Sports.SOCCER, Translate.get("TRANS_SOCCER_MATCH_STATUS_ET"));
                    namesSport.put(Sports.BASKETBALL, Translate.get("TRANS_BASKETBALL_MATCH_STATUS_ET"));
                    namesSport.put(Sports.HOCKEY, Translate.get("TRANS_HOCKEY_MATCH_STATUS_ET"));
                    namesSport.put(Sports.AMERICAN_FOOTBALL, Translate.get("TRANS_AMERICAN_FOOTBALL_MATCH_STATUS_ET"));
                    namesSport.put(Sports.HANDBALL, Translate.get("TRANS_HANDBALL_MATCH_STATUS_ET"));
                    namesSport.put(Sports.RUGBY_UNION, Translate.get("TRANS_RUGBY_UNION_MATCH_STATUS_ET"));
                    namesSport.put(Sports.FLOORBALL, Translate.get("TRANS_FLOORBALL_MATCH_STATUS_ET"));
                    namesSport.put(Sports.BANDY, Translate.get("TRANS_BANDY_MATCH_STATUS_ET"));
                    namesSport.put(Sports.FUTSAL, Translate.get("TRANS_FUTSAL_MATCH_STATUS_ET"));
                    namesSport.put(Sports.AUSSIE_RULES, Translate.get("TRANS_AUSSIE_RULES_MATCH_STATUS_ET"));
                    namesSport.put(Sports.RUGBY_LEAGUE, Translate.get("TRANS_RUGBY_LEAGUE_MATCH_STATUS_ET"));
                    namesSport.put(Sports.WATER_POLO, Translate.get("TRANS_WATER_POLO_MATCH_STATUS_ET"));
                    namesSport.put(Sports.FIELD_HOCKEY, Translate.get("TRANS_FIELD_HOCKEY_MATCH_STATUS_ET"));
                    namesSport.put(Sports.BEACH_SOCCER, Translate.get("TRANS_BEACH_SOCCER_MATCH_STATUS_ET"));
                    namesSport.put(Sports.NETBALL, Translate.get("TRANS_NETBALL_MATCH_STATUS_ET"));

                    namesForSport.put(e, namesSport);

                    HashMap<Sports, String> namesEventListSport = new HashMap<Sports, String>();

                    namesEventListSport.put(Sports.SOCCER, Translate.get("TRANS_SOCCER_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.BASKETBALL, Translate.get("TRANS_BASKETBALL_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.HOCKEY, Translate.get("TRANS_HOCKEY_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.AMERICAN_FOOTBALL, Translate.get("TRANS_AMERICAN_FOOTBALL_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.HANDBALL, Translate.get("TRANS_HANDBALL_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.RUGBY_UNION, Translate.get("TRANS_RUGBY_UNION_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.FLOORBALL, Translate.get("TRANS_FLOORBALL_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.BANDY, Translate.get("TRANS_BANDY_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.FUTSAL, Translate.get("TRANS_FUTSAL_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.AUSSIE_RULES, Translate.get("TRANS_AUSSIE_RULES_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.RUGBY_LEAGUE, Translate.get("TRANS_RUGBY_LEAGUE_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.WATER_POLO, Translate.get("TRANS_WATER_POLO_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.FIELD_HOCKEY, Translate.get("TRANS_FIELD_HOCKEY_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.BEACH_SOCCER, Translate.get("TRANS_BEACH_SOCCER_MATCH_STATUS_IFRAME_ET"));
                    namesEventListSport.put(Sports.NETBALL, Translate.get("TRANS_NETBALL_MATCH_STATUS_IFRAME_ET"));

                    namesEventListForSport.put(e, namesEventListSport);

                    break;
                // The penalty sport set differs from the extra-time one: BASKETBALL,
                // AMERICAN_FOOTBALL, AUSSIE_RULES and NETBALL are absent, and PESAPALLO is added.
                case penalty:
                    // Twelve sports are listed. Example: getName(BASKETBALL) on penalty finds no
                    // entry and returns the seeded "".
                    HashMap<Sports, String> namesSportPN = new HashMap<Sports, String>();

                    namesSportPN.put(Sports.SOCCER, Translate.get("TRANS_SOCCER_MATCH_STATUS_PEN"));
                    namesSportPN.put(Sports.HOCKEY, Translate.get("TRANS_HOCKEY_MATCH_STATUS_PEN"));
                    namesSportPN.put(Sports.HANDBALL, Translate.get("TRANS_HANDBALL_MATCH_STATUS_PEN"));
                    namesSportPN.put(Sports.RUGBY_UNION, Translate.get("TRANS_RUGBY_UNION_MATCH_STATUS_PEN"));
                    namesSportPN.put(Sports.FLOORBALL, Translate.get("TRANS_FLOORBALL_MATCH_STATUS_PEN"));
                    namesSportPN.put(Sports.BANDY, Translate.get("TRANS_BANDY_MATCH_STATUS_PEN"));
                    namesSportPN.put(Sports.FUTSAL, Translate.get("TRANS_FUTSAL_MATCH_STATUS_PEN"));
                    namesSportPN.put(Sports.RUGBY_LEAGUE, Translate.get("TRANS_RUGBY_LEAGUE_MATCH_STATUS_PEN"));
                    namesSportPN.put(Sports.WATER_POLO, Translate.get("TRANS_WATER_POLO_MATCH_STATUS_PEN"));
                    namesSportPN.put(Sports.FIELD_HOCKEY, Translate.get("TRANS_FIELD_HOCKEY_MATCH_STATUS_PEN"));
                    namesSportPN.put(Sports.BEACH_SOCCER, Translate.get("TRANS_BEACH_SOCCER_MATCH_STATUS_PEN"));
                    // PESAPALLO appears for penalty and afterPen but not for extratime or afterET.
                    namesSportPN.put(Sports.PESAPALLO, Translate.get("TRANS_PESAPALLO_MATCH_STATUS_PEN"));

                    // Stored only after all twelve puts, so the table is complete before getName
                    // can reach it.
                    namesForSport.put(e, namesSportPN);

                    HashMap<Sports, String> namesEventListPNSport = new HashMap<Sports, String>();

                    namesEventListPNSport.put(Sports.SOCCER, Translate.get("TRANS_SOCCER_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.HOCKEY, Translate.get("TRANS_HOCKEY_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.HANDBALL, Translate.get("TRANS_HANDBALL_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.RUGBY_UNION, Translate.get("TRANS_RUGBY_UNION_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.FLOORBALL, Translate.get("TRANS_FLOORBALL_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.BANDY, Translate.get("TRANS_BANDY_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.FUTSAL, Translate.get("TRANS_FUTSAL_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.RUGBY_LEAGUE, Translate.get("TRANS_RUGBY_LEAGUE_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.WATER_POLO, Translate.get("TRANS_WATER_POLO_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.FIELD_HOCKEY, Translate.get("TRANS_FIELD_HOCKEY_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.BEACH_SOCCER, Translate.get("TRANS_BEACH_SOCCER_MATCH_STATUS_IFRAME_PEN"));
                    namesEventListPNSport.put(Sports.PESAPALLO, Translate.get("TRANS_PESAPALLO_MATCH_STATUS_IFRAME_PEN"));

                    namesEventListForSport.put(e, namesEventListPNSport);

                    break;
                // afterPen uses exactly the twelve sports listed for penalty, in both the label
                // table and the event-list table.
                case afterPen:
                    HashMap<Sports, String> namesSportAfterPen = new HashMap<Sports, String>();

                    namesSportAfterPen.put(Sports.SOCCER, Translate.get("TRANS_SOCCER_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.HOCKEY, Translate.get("TRANS_HOCKEY_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.HANDBALL, Translate.get("TRANS_HANDBALL_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.RUGBY_UNION, Translate.get("TRANS_RUGBY_UNION_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.FLOORBALL, Translate.get("TRANS_FLOORBALL_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.BANDY, Translate.get("TRANS_BANDY_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.FUTSAL, Translate.get("TRANS_FUTSAL_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.RUGBY_LEAGUE, Translate.get("TRANS_RUGBY_LEAGUE_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.WATER_POLO, Translate.get("TRANS_WATER_POLO_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.FIELD_HOCKEY, Translate.get("TRANS_FIELD_HOCKEY_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.BEACH_SOCCER, Translate.get("TRANS_BEACH_SOCCER_MATCH_STATUS_FIN_APEN"));
                    namesSportAfterPen.put(Sports.PESAPALLO, Translate.get("TRANS_PESAPALLO_MATCH_STATUS_FIN_APEN"));

                    namesForSport.put(e, namesSportAfterPen);

                    HashMap<Sports, String> namesEventListSportAfterPen = new HashMap<Sports, String>();

                    namesEventListSportAfterPen.put(Sports.SOCCER, Translate.get("TRANS_SOCCER_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.HOCKEY, Translate.get("TRANS_HOCKEY_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.HANDBALL, Translate.get("TRANS_HANDBALL_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.RUGBY_UNION, Translate.get("TRANS_RUGBY_UNION_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.FLOORBALL, Translate.get("TRANS_FLOORBALL_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.BANDY, Translate.get("TRANS_BANDY_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.FUTSAL, Translate.get("TRANS_FUTSAL_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.RUGBY_LEAGUE, Translate.get("TRANS_RUGBY_LEAGUE_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.WATER_POLO, Translate.get("TRANS_WATER_POLO_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.FIELD_HOCKEY, Translate.get("TRANS_FIELD_HOCKEY_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.BEACH_SOCCER, Translate.get("TRANS_BEACH_SOCCER_MATCH_STATUS_IFRAME_FIN_APEN"));
                    namesEventListSportAfterPen.put(Sports.PESAPALLO, Translate.get("TRANS_PESAPALLO_MATCH_STATUS_IFRAME_FIN_APEN"));

                    namesEventListForSport.put(e, namesEventListSportAfterPen);

                    break;
                // Inning stages, from firstInn through ninthInn and ExtraInn, have only default
                // labels, so every sport gets the same text for them.
                case firstInn:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_1INN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_1INN"));
                    break;
                case secondInn:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_2INN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_2INN"));
                    break;
                case thirdInn:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_3INN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_3INN"));
                    break;
                case fourthInn:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_4INN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_4INN"));
                    break;
                case fitfthInn:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_5INN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_5INN"));
                    break;
                case sixthInn:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_6INN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_6INN"));
                    break;
                case seventhInn:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_7INN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_7INN"));
                    break;
                case eighthInn:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_8INN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_8INN"));
                    break;
                case ninthInn:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_9INN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_9INN"));
                    break;
                case ExtraInn:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_EINN"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_EINN"));
                    break;
                case Interupted:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_INT"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_INT"));
                    break;
                case Abandoned:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_ABD"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_ABD"));
                    break;
                case HalfTime:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_HT"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_HT"));
                    break;
                case Delayed:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_DEL"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_DEL"));
                    break;
                case Pending:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_PENDING"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_PENDING"));
                    break;
                case ToFinish:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_TOFINISH"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_TOFINISH"));
                    break;
                case Paused:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_PAUSE"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_PAUSE"));
                    break;
                // The five AfterDay stages each get their own default label and no per-sport
                // override.
                case AfterDay1:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_AFTER_DAY1"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_AFTER_DAY1"));
                    break;
                case AfterDay2:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_AFTER_DAY2"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_AFTER_DAY2"));
                    break;
                case AfterDay3:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_AFTER_DAY3"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_AFTER_DAY3"));
                    break;
                case AfterDay4:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_AFTER_DAY4"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_AFTER_DAY4"));
                    break;
                case AfterDay5:
                    names.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_AFTER_DAY5"));
                    namesEventList.put(e, Translate.get("TRANS_DEFAULT_MATCH_STATUS_IFRAME_AFTER_DAY5"));
                    break;
                // afterEI is the only per-sport stage with a single sport: PESAPALLO gets a label
                // and every other sport gets the seeded "".
                case afterEI:
                    HashMap<Sports, String> namesSportEI = new HashMap<Sports, String>();

                    namesSportEI.put(Sports.PESAPALLO, Translate.get("TRANS_PESAPALLO_MATCH_STATUS_FIN_AEINN"));

                    namesForSport.put(e, namesSportEI);

                    HashMap<Sports, String> namesEventListSportEI = new HashMap<Sports, String>();

                    namesEventListSportEI.put(Sports.PESAPALLO, Translate.get("TRANS_PESAPALLO_MATCH_STATUS_IFRAME_FIN_AEINN"));

                    namesEventListForSport.put(e, namesEventListSportEI);

                    break;
            }

        }
    }

    /**
     * Used by every constant declared with a single argument, leaving fullTimeStage false for
     * them.
     */
    EventStage(int id) {
        this.id = id;
        fullTimeStage = false;
    }

    /**
     * Used with true by the half, period and quarter constants. Java runs the field initializer
     * before this body, so the assignment here decides the final value.
     */
    EventStage(int id, boolean fullTimeStage) {
        this.id = id;
        this.fullTimeStage = fullTimeStage;
    }

    /**
     * Returns the number given in the constant's declaration; getById performs the reverse lookup.
     */
    public int getId() {
        return id;
    }
    /**
     * True only for firstHalf, secondHalf, firstPer, secondPer, thirdPer and the four quarter
     * stages; false for every other constant.
     */
    public boolean isFullTimeStage() {
        return fullTimeStage;
    }

    /**
     * Scans the constants in declaration order and returns the first one whose id matches. Since
     * ids are unique, that is the only match. values() returns a fresh copy of the constant array
     * on each call, and the cost grows with the number of constants.
     */
    public static EventStage getById(int id) {
        for(EventStage e : EventStage.values()) {
            if(e.id == id) {
                return e;
            }
        }
        // Reached for any id no constant carries, such as 0, 62 or 100. Callers receive null and
        // must check for it before calling a method on the result.
        return null;
    }

    /**
     * Numeric code of the stage, set once by the constructor and matched by getById.
     */
    private int id;
    /**
     * Set true only through the two-argument constructor; read by isFullTimeStage.
     */
    private boolean fullTimeStage = false;

    /**
     * Looks up the per-sport table for this stage first and returns that table's entry for the
     * sport when both the table and the entry are non-null. Otherwise it returns the default label
     * from names. Example: extratime with SOCCER returns the TRANS_SOCCER_MATCH_STATUS_ET text,
     * while firstHalf with any sport has no table and returns the TRANS_DEFAULT_MATCH_STATUS_1HF
     * text.
     */
    public String getName(Sports sport) {
        // The per-sport table is fetched up to three times per call. A null sport finds no entry,
        // since no null key is ever stored, and falls back to names. A null value stored in a
        // per-sport table is treated as missing and also falls back.
        return namesForSport.get(this) != null && namesForSport.get(this).get(sport) != null ? namesForSport.get(this).get(sport) : names.get(this);
    }

    /**
     * Same lookup order as getName, but over the event-list maps filled from the IFRAME keys.
     * Example: afterEI with PESAPALLO returns the TRANS_PESAPALLO_MATCH_STATUS_IFRAME_FIN_AEINN
     * text, while afterEI with SOCCER finds no entry and returns the seeded "".
     */
    public String getNameEventList(Sports sport) {
        // Returns null only if Translate.get returned null for a default entry, because every
        // constant has a namesEventList entry from the seeding loop.
        return namesEventListForSport.get(this) != null && namesEventListForSport.get(this).get(sport) != null ? namesEventListForSport.get(this).get(sport) : namesEventList.get(this);
    }

}
