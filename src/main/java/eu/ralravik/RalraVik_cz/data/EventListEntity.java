/*
 * Holds one list of sport events and their leagues, built from parsed feed data and turned into a
 * filtered, sorted list for display. Parsers create entries through getEventOrNew and
 * getLeagueOrNew, between startSoftParseClear and runAfterSoftParseClear, which drops events and
 * previously known leagues that the new pass did not touch. Raw parsed text is gathered per sport
 * in currentParsedData and moved into parsedData by swapParsedData. Changes only set a rebuild
 * flag, and getSortedEvents does the filtering and sorting when it is next asked, optionally
 * inserting SportSection header rows. League-template changes and event sort-key changes reach the
 * lists they affect through a MyLeagues callback and a weak static registry of instances.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.EventListAdapter;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.MyLeagues;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.SportListEntity.Sports;
import eu.ralravik.RalraVik_cz.utils.TabTypes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class EventListEntity {
    /**
     * Weak list of entities used for sort key notifications.
     */
    private static WeakHashMap<EventListEntity, Void> instances = new WeakHashMap<>();
    /**
     * Static, so one map is shared by every instance.
     */
    public static HashMap<String, EventWithUpdatedStartTime> eventsWithUpdatedStartTime = new HashMap<String, EventListEntity.EventWithUpdatedStartTime>();

    /**
     * Sports present in the result of the last rebuild; restoreOnUpdate reads it.
     */
    private HashSet<Sports> sportsAfterRebuild = new HashSet<Sports>();
    
    /**
     * Contains parsed data stored directly to the memory
     * Key is Sport for which is data parsed
     */
    private HashMap<Sports, StringBuilder> parsedData = new HashMap<Sports, StringBuilder>();
    /**
     * Contains new chunks of data
     * Key is Sport for which is data parsed
     * After parsing, it should be moved to parsedData
     */
    private HashMap<Sports, StringBuilder> currentParsedData = new HashMap<Sports, StringBuilder>();

    /**
     * Describe what should happen on next rebuildStructure()
     */
    private boolean rebuildNeeded = false;

    /**
     * Indicates if Sports Sections are Used.
     */
    private boolean sportSections = false;
    private EventsPlan eventsPlan;

    // structural entities
    private HashMap<String, LeagueEntity> leagues = new HashMap<>();
    /**
     * Keyed by event id; most reads and writes hold the lock on this instance.
     */
    private HashMap<String, EventEntity> events = new HashMap<>();
    /**
     * Ids still waiting to be confirmed during a soft parse; startSoftParseClear fills this list,
     * eventExistsInNewList prunes it and runAfterSoftParseClear deletes what is left.
     */
    private ArrayList<String> notExistingEvents = new ArrayList<>();
    private ArrayList<String> notExistingLeagues = new ArrayList<>();
    public HashMap<Integer, String> cricketSentences;
	public HashMap<Integer, String> cricketSentenceParts;
    /**
     * Result of the last rebuild; it is replaced as a whole, and may interleave SportSection rows
     * with events.
     */
    private ArrayList<EventListAdapter.EventListViewListable> sortedEvents = new ArrayList<>();
    /**
     * Keys have the form "<FilterType id>;<EventEntity getter name>", and each value must be of
     * the Java type that the prefix names, because isPassingFilter casts it to that type.
     */
    private HashMap<String, Object> filter = new HashMap<>();


    /**
     * The id is the prefix of a filter key and selects how isPassingFilter casts and compares the
     * value of that rule.
     */
    public static enum  FilterType{
        string("String"),
        integer("int"),
        bool("boolean")
        ,league("LeagueEntity"),
        leagueTemplate("LeagueEntity.template");

        private String id;
        FilterType(String id){
            this.id = id;
        }

        /**
         * For example, integer with "getSportId" gives the key "int;getSportId".
         */
        public String getRuleForMethod(String methodName){
            return id+";"+methodName;
        }

        /**
         * Linear search over the constants; an unknown id gives null, and isPassingFilter then
         * logs the rule and skips it.
         */
        public static FilterType getById(String searchId){
            for(FilterType type : FilterType.values()){
                if(type.id.equals(searchId)){
                    return type;
                }
            }
            return null;
        }

    }

    private boolean filled =false;

    /**
     * When league templates change, it invalidates the sort key of each league whose template id
     * is among the given ids, and requests a single rebuild if any league matched.
     */
    private MyLeagues.Callbacks myLeaguesCallbacks = new MyLeagues.Callbacks(){
        @Override
        public void onChange(String[] ids) {
            super.onChange(ids);
            //invalidate local events
            boolean rebuildNeeded = false;
            for (LeagueEntity leagueEntity : leagues.values()) {
                for(String id : ids){
                    if(id.equals(leagueEntity.getTemplateId())){
                        rebuildNeeded = true;
                        leagueEntity.invalidateSortKey();
                    }
                }
            }
            if(rebuildNeeded) requestRebuildStructure();
        }
    };

    /**
     * Each instance both listens for MyLeagues changes and joins the registry used by
     * notifyEventSortKeyInvalidated.
     */
    public EventListEntity(){
        MyLeagues.addCallbacks(myLeaguesCallbacks);
        instances.put(this, null);
    }

    /**
     * Returns true if event ordering can be different after structure rebuild.
     */
    public boolean restoreOnUpdate(){
        // Before the first rebuild the set is empty, so this returns false.
        for(Sports sport : sportsAfterRebuild){
            if(sport.canChangeOrderOfEvents()) return true;
        }
        return false;
    }

    /**
     * hasEvent matches by id, so every registered list holding an event with the same id is
     * flagged, even if it holds a different object.
     */
    public static void notifyEventSortKeyInvalidated(EventEntity eventEntity){
        for(EventListEntity list : instances.keySet()){
            if(list.hasEvent(eventEntity)){
                list.requestRebuildStructure();
            }
        }
    }
	
	/**
     * Swap data tat are in currentParsedData (data that are already parsed) to parsedData (data that are in memory)
     * This data will be these data that are stored in memory.
     */
    public void swapParsedData(HashSet<Sports> sportsThatHasBeenParsed) {
        // If a sport has no pending chunks, get returns null and that null replaces the sport's
        // entry in parsedData.
        for(Sports sport: sportsThatHasBeenParsed){
            parsedData.put(sport, currentParsedData.get(sport));
            currentParsedData.remove(sport);
        }
    }
	
	/**
     * Append parsed data for specific Sport to this list entity.
     */
    public void appendParsedData(Sports forSport, StringBuilder data) {
        // The first chunk is copied through toString into a new builder, so later changes to the
        // caller's builder do not leak in; later chunks are appended to that copy.
        if (!currentParsedData.containsKey(forSport)) {
            currentParsedData.put(forSport, new StringBuilder(data.toString()));
        } else {
            currentParsedData.get(forSport).append(data.toString());
        }
    }

    /**
     * Reset parsed data, it means to delete them.
     */
    public void resetParsedData(Sports forSport) {
        // Only pending chunks are dropped; data already swapped into parsedData stays.
        if (currentParsedData.containsKey(forSport)) {
            currentParsedData.remove(forSport);
        }
    }

    public HashMap<Sports, StringBuilder> getParsedData() {
        return parsedData;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /**
     * Marks every known event and league as missing; getEventOrNew then unmarks each one it sees,
     * so the call order must be startSoftParseClear, the parse, then runAfterSoftParseClear.
     */
    public void startSoftParseClear(){
        notExistingEvents.clear();
        notExistingLeagues.clear();
        synchronized (this) {
            notExistingEvents.addAll(events.keySet());
            notExistingLeagues.addAll(leagues.keySet());
        }
    }

    /**
     * The event must have a league; ArrayList.remove removes one occurrence, which is enough
     * because each id was added once from a key set.
     */
    protected void eventExistsInNewList(EventEntity eventEntity){
        notExistingEvents.remove(eventEntity.getId());
        notExistingLeagues.remove(eventEntity.getLeague().getId());
    }

    /**
     * Leagues created during the pass were never marked, so they are kept even if no event used
     * them; known leagues are kept only if an event of the pass pointed at them.
     */
    public void runAfterSoftParseClear(){
        synchronized (this) {
            for (String id : notExistingEvents) {
                events.remove(id);
            }
        }
        synchronized (this) {
            for (String id : notExistingLeagues) {
                leagues.remove(id);
            }
        }
        notExistingEvents.clear();
        notExistingLeagues.clear();
    }

    /**
     * Set if sport sections should be used
     */
    public void setSportSections(boolean sportSections) {
        this.sportSections = sportSections;
    }


    /**
     * @return EventsPlan of this list entity.
     */
    public EventsPlan getEventsPlan(){
        return eventsPlan;
    }

    /**
     * Set EventsPlan for this list entity.
     */
    public void setEventsPlan(EventsPlan plan){
        eventsPlan = plan;
    }

    /**
     * instruct the Entity to rebuild its internal structure
     */
    public void requestRebuildStructure(){
        // Work is deferred to rebuildStructure, so many changes in a row cost one rebuild.
        rebuildNeeded = true;
    }

    /**
     * Rebuild list when it's need
     */
    public void rebuildStructure(){
        // The flag is cleared before the work, so any request made after this point causes another
        // rebuild on the next call.
        if(!rebuildNeeded) return;
        rebuildNeeded = false;

        // rebuild here
        ArrayList<EventListAdapter.EventListViewListable> filteredEvents = new ArrayList<>();
        // ziskat eventy
        synchronized (this) {
            // Events are copied under the lock, and the sorting and section building run on that
            // copy.
            for (EventEntity event : events.values()) {
                if (isPassingFilter(event)) {
                    filteredEvents.add(event);
                }
            }
        }
        // setridit
        Collections.sort(filteredEvents, new Comparator<Object>() {
            @Override
            public int compare(Object object1, Object object2) {
                String event1 = ((EventEntity) object1).getSortAll();
                String event2 = ((EventEntity) object2).getSortAll();
                return Common.getCollator().compare(event1, event2);
            }
        });

        this.sportsAfterRebuild.clear();

        // pokud je povolena ditribuce podle sportu, tak pridej macharaky do odpovidajicícho umisteni
        if(sportSections){
            ArrayList<EventListAdapter.EventListViewListable> eventsWithSport = new ArrayList<>();
            Sports sport = null;
            for(EventListAdapter.EventListViewListable listable: filteredEvents){
                int newSportId = ((EventEntity) listable).getSportId();
                if(sport == null || newSportId != sport.getId()){
                    sport = Sports.getById(newSportId);
                    this.sportsAfterRebuild.add(sport);
                    eventsWithSport.add(new SportSection(sport));
                }
                eventsWithSport.add(listable);
            }
            sortedEvents = eventsWithSport;
        }else{
            // Without sections, the sports are still recorded so restoreOnUpdate works the same
            // way.
            for(EventListAdapter.EventListViewListable listable: filteredEvents){
                int newSportId = ((EventEntity) listable).getSportId();
                Sports sport = Sports.getById(newSportId);
                this.sportsAfterRebuild.add(sport);
            }
            sortedEvents = filteredEvents;
        }

    }

    /**
     * A filter with the same contents changes nothing and causes no rebuild; otherwise the map
     * passed in is stored itself and a rebuild is requested.
     */
    public void setFilter(HashMap<String, Object> inComeFilter){
        if(!compareFilters(filter, inComeFilter)){
            filter = inComeFilter;
            requestRebuildStructure();
        }
    }


    public LeagueEntity getLeague(String id){
        synchronized (this) {
            return leagues.get(id);
        }
    }

    /**
     * Returns the first league in map iteration order with that stage id, or null; id must not be
     * null.
     */
    public LeagueEntity getLeagueByTourtnamentStageId(String id){
        synchronized (this) {
            for (LeagueEntity leagueEntity : leagues.values()) {
                if (id.equals(leagueEntity.getTournamentStageId())) {
                    return leagueEntity;
                }
            }
        }
        return  null;
    }

    /**
     * A league created here flags a rebuild, but it is not unmarked for the soft parse because it
     * was not in the marked list.
     */
    public LeagueEntity getLeagueOrNew(String _leagueId){
        LeagueEntity result;
        synchronized (this) {
            result = leagues.get(_leagueId);
        }

        if(result == null){
            result = new LeagueEntity(_leagueId);
            synchronized (this) {
                leagues.put(result.getId(), result);
            }
            requestRebuildStructure();
        }
        return result;
    }

    public EventEntity getEvent(String _eventId){
        synchronized (this) {
            return events.get(_eventId);
        }
    }

    /**
     * Compares by id, not by object identity.
     */
    public boolean hasEvent(EventEntity event){
        if(event == null){
            return false;
        }
        synchronized (this) {
            return events.containsKey(event.getId());
        }
    }

    /**
     * For golf, a league that is not a duel gets a NoDuelEventEntity; every other case gets a
     * plain EventEntity. A new event is also added to its league's model and given the sport id.
     */
    public EventEntity getEventOrNew(String _eventId, LeagueEntity league, Sports sport){
        EventEntity result;
        synchronized (this) {
            result = events.get(_eventId);
        }
        if(result == null){
            switch (sport){
                case GOLF:
                    if(league.isDuel()){
                        result = new EventEntity(_eventId);
                    } else {
                        result = new NoDuelEventEntity(_eventId);
                    }
                    break;
                default:
                    result = new EventEntity(_eventId);
            }

            result.setLeague(league);
            synchronized (this) {
                events.put(result.getId(), result);
            }
            requestRebuildStructure();
            // add it to the league
            league.getModel().events.add(result);

            // update sport type
            result.setSportId(sport.getId());
        }

        // Runs for existing events too, so an event seen again survives runAfterSoftParseClear.
        eventExistsInNewList(result);

        return result;
    }

    /**
     * Used for refresh - just add event to list
     */
    public void addDataFromList(EventListEntity source){
        if(source != null){
            Iterator it;
            Entry<Sports, StringBuilder> curObj;

            // Set information about parsed data
            it = source.parsedData.entrySet().iterator();
            while (it.hasNext()) {
                curObj = (Entry<Sports, StringBuilder>) it.next();
                if(!parsedData.containsKey(curObj.getKey())){
                    appendParsedData(curObj.getKey(), curObj.getValue());
                }
            }

            // The source's lock is held while its event map is iterated, and this list's lock is
            // taken for each put.
            synchronized (source) {
                requestRebuildStructure();

                // Set new information about events
                it = source.getEvents().entrySet().iterator();
                while (it.hasNext()) {
                    Entry<String, EventEntity> eventEntry = (Entry<String, EventEntity>) it.next();
                    EventEntity event = eventEntry.getValue();
                    synchronized (this) {
                        events.put(eventEntry.getKey(), event);
                    }
                }
            }
        }
    }
    
    /**
     * Looks up a public method of EventEntity that takes no arguments; a missing method is logged
     * and gives null.
     */
    private static  Method getMethodForEventEntity(String name){
        Method method = null;
        try {
            method = EventEntity.class.getMethod(name);
        } catch (NoSuchMethodException e) {
            Kocka.log("NoSuchMethodException for methodName: "+name, e);
        }
        return method;
    }

    /**
     * Any failure of the call is logged and gives null, which then fails the equality test in
     * isPassingFilter.
     */
    private static Object getObjectFromEvent(EventEntity event, Method method) {
        Object result;
        try {
            result = method.invoke(event);
        } catch (Exception e) {
            Kocka.log("Can't call methodName: " + method.getName(), e);
            result =  null;
        }
        return result;

    }

    /**
     * True only for the same reference or the same key/value pairs in both directions; for example
     * {a:1} against {a:1, b:2} passes the first loop but fails the second at b.
     */
    private static boolean compareFilters(HashMap<String, Object> filter1, HashMap<String, Object> filter2){
        if(filter1 == filter2) return true;
        if(filter1 == null || filter2 == null) return false;

        Entry<String, Object> curObj;
        Iterator<Entry<String, Object>> it = filter1.entrySet().iterator();
        while (it.hasNext()) {
            curObj = it.next();
            String key = curObj.getKey();
            if(!filter2.containsKey(key) || !filter2.get(key).equals(curObj.getValue())){
                return false;
            }
        }

        it = filter2.entrySet().iterator();
        while (it.hasNext()) {
            curObj = it.next();
            String key = curObj.getKey();
            if(!filter1.containsKey(key) || !filter1.get(key).equals(curObj.getValue())){
                return false;
            }
        }

        return true;
    }


    /**
     * Rules are combined with AND, and an empty filter lets every event through. A malformed key,
     * or a getter that cannot be found, skips that rule, so it does not exclude anything. Example:
     * "int;getSportId" with value 5 lets through only events whose getSportId returns 5, because
     * invoke boxes the result to an Integer.
     */
    private boolean isPassingFilter(EventEntity event) {
        boolean isPassingFilter = true;
        if (!filter.isEmpty()) {
            Entry<String, Object> curObj;
            Iterator<Entry<String, Object>> it = filter.entrySet().iterator();
            while (it.hasNext()) {
                curObj = it.next();
                String key = curObj.getKey();
                // A key such as "int;a;b" splits into three parts and is rejected as malformed.
                String[] split = key.split(";");
                FilterType type = FilterType.getById(split[0]);
                if(split.length != 2 || type == null){
                    Kocka.log("Bad filter rule skipped: "+key, Kocka.Type.ERROR);
                }else {
                    Method method = getMethodForEventEntity(split[1]);
                    if (method != null) {
                        Object actual = getObjectFromEvent(event, method);
                         switch (type){
                             case bool:
                                 Boolean boolVal = (Boolean) curObj.getValue();
                                 isPassingFilter = isPassingFilter && boolVal.equals(actual);
                                 break;
                             case integer:
                                 Integer intVal = (Integer) curObj.getValue();
                                 isPassingFilter = isPassingFilter && intVal.equals(actual);
                                 break;
                             case league:
                                 LeagueEntity leagueVal = (LeagueEntity) curObj.getValue();
                                 isPassingFilter = isPassingFilter && leagueVal.equals(actual);
                                 break;
                             case leagueTemplate:
                                 LeagueEntity leagueTemplateVal = (LeagueEntity) curObj.getValue();
                                 // Compares template ids, so any league sharing the filter
                                 // league's template matches; the getter must return a
                                 // LeagueEntity.
                                 isPassingFilter = isPassingFilter && leagueTemplateVal.getTemplateId().equals( ((LeagueEntity)actual).getTemplateId() );
                                 break;
                             case string:
                                 String stringVal = (String) curObj.getValue();
                                 isPassingFilter = isPassingFilter && stringVal.equals(actual);
                                 break;
                         }
                    }
                }
            }
        }

        return isPassingFilter;
    }



    //access structure
    /** Get back all events
     *
     * @return hash map of events
     */
    protected HashMap<String, EventEntity> getEvents() {
        // Returns the internal map itself; addDataFromList holds the owner's lock while it
        // iterates this map.
        return events;
    }

    /** Get back all leagues in a list
     */
    protected ArrayList<LeagueEntity> getLeagues() {
        // A copy of the leagues in HashMap iteration order, which is unspecified.
        ArrayList<LeagueEntity> mList = new ArrayList<>();
        synchronized (this) {
            for (Entry<String, LeagueEntity> entry : leagues.entrySet()) {
                LeagueEntity lEntity = entry.getValue();
                mList.add(lEntity);
            }
            return mList;
        }
    }

    /**
     * get back sorted Leagues in the ArrayList
     */
    public ArrayList<LeagueEntity> getSortedLeagues() {
        ArrayList<LeagueEntity> mList = new ArrayList<>();
        synchronized (this) {
            for (Entry<String, LeagueEntity> entry : leagues.entrySet()) {
                LeagueEntity lEntity = entry.getValue();
                mList.add(lEntity);
            }
        }
        return sortLeagues(mList);
    }


    /**
     * Leagues that share a template id are merged into the first one met, which changes that
     * stored LeagueEntity: with leagues A and B on template T, only A is listed, with B merged
     * into it. Which league is kept depends on map order.
     */
    public ArrayList<LeagueEntity> getSortedLeaguesForLeaguesFragment() {
        HashMap<String, Integer>listOfUsed = new HashMap<String, Integer>();//obsahuje pouzite templIds a id soutezi v mList
        ArrayList<LeagueEntity> mList = new ArrayList<>();
        synchronized (this) {
            for (Entry<String, LeagueEntity> entry : leagues.entrySet()) {
                LeagueEntity lEntity = entry.getValue();
                if(!listOfUsed.containsKey(lEntity.getTemplateId())){
                    //pokud neobsahuje templId...nastav
                    mList.add(lEntity);
                    listOfUsed.put(lEntity.getTemplateId(), mList.size()-1);
                }else{
                    //jinak slouci entity do jedne
                    int id_of_league = listOfUsed.get(lEntity.getTemplateId());
                    mList.get(id_of_league).mergeLeague(lEntity);
                }
            }
        }
        return sortLeagues(mList);
    }

    /**
     * Sort Leagues by usual algorithm.
     */
    protected ArrayList<LeagueEntity> sortLeagues(ArrayList<LeagueEntity> unsortedLeagues) {
        // Sorts the given list in place by getSort using the locale collator, and returns that
        // same list.
        Collections.sort(unsortedLeagues, new Comparator<LeagueEntity>() {
            @Override
            public int compare(LeagueEntity league1, LeagueEntity league2) {
                return Common.getCollator().compare(league1.getSort(),league2.getSort());
            }
        });
        return unsortedLeagues;
    }

    /**
     *
     * @return sorted ArrayList of events.
     */
    public ArrayList<EventListAdapter.EventListViewListable> getSortedEvents(){
        // Rebuilds first if a change has been flagged, so the caller always gets an up-to-date
        // list.
        rebuildStructure();
        return sortedEvents;
    }

    /**
     * Inner, non-static class, so each plan is tied to the list instance that creates it;
     * VALUE_UNKNOWN stands for no such game.
     */
    public class EventsPlan{
        public static final int VALUE_UNKNOWN = 10000000;

        /**
         * Time (Timestamp) when last game in this Event List has started.
         */
        protected int lastEventDay = VALUE_UNKNOWN;
        /**
         * Time (seconds) when last game in this Event List has started.
         */
        protected int lastEventTime = VALUE_UNKNOWN;
        /**
         * Time (Timestamp) when next game in this Event List has started.
         */
        protected int nextEventDay = VALUE_UNKNOWN;
        /**
         * Time (seconds) when next game in this Event List has started.
         */
        protected int nextEventTime = VALUE_UNKNOWN;

        /**
         * All four values come from the caller, so VALUE_UNKNOWN must be passed explicitly when a
         * game is absent.
         */
        public EventsPlan(int lastDay, int lastTime, int nextDay, int nextTime){
            lastEventDay = lastDay;
            lastEventTime = lastTime;
            nextEventDay = nextDay;
            nextEventTime = nextTime;
        }

        /**
         * Only the day field is checked; the time field is not consulted.
         */
        public boolean hasLastGame(){
            return lastEventDay != VALUE_UNKNOWN;
        }
        public boolean hasNextGame(){
            return nextEventDay != VALUE_UNKNOWN;
        }


        /**
         *
         * @return Time (Timestamp) when last game in this Event List has started.
         */
        public int getLastEventDay() {
            return lastEventDay;
        }

        /**
         * Time (seconds) when last game in this Event List has started.
         */
        public int getLastEventTime() {
            return lastEventTime;
        }
        /**
         * Time (Timestamp) when next game in this Event List has started.
         */
        public int getNextEventDay() {
            return nextEventDay;
        }
        /**
         * Time (seconds) when next game in this Event List has started.
         */
        public int getNextEventTime() {
            return nextEventTime;
        }
    }

    /**
     * This object is used as separator between section in listView
     */
    public static class SportSection implements EventListAdapter.EventListViewListable{
        protected Sports sport;

        public SportSection(Sports forSport){
            sport = forSport;
        }

        /**
         * A recycled view is reused only if its tag is a Holder; otherwise a new row is inflated.
         * Click handling is turned off so header rows do not respond, and showAll and type are not
         * used.
         */
        public View fillView(  LayoutInflater inflator, View oldView, ViewGroup viewGroup, boolean showAll, TabTypes type){

            Holder holder;
            if(oldView == null || !(oldView.getTag() instanceof Holder)) {
                holder = new Holder();
                oldView = inflator.inflate(R.layout.fragment_event_list_sport_layout, viewGroup, false);
                holder.sportName = (TextView)oldView.findViewById(R.id.fragment_listEvent_sport_textView_sportName);
                holder.background = (ImageView) oldView.findViewById(R.id.sectionBackground);
                oldView.setTag(holder);
            }else{
                // reuse the recycled view's holder
                holder = (Holder)oldView.getTag();
            }

            holder.sportName.setText(sport.getMenuName());
            holder.background.setImageResource(sport.getBackgroundImageResource());
            holder.background.setBackgroundColor(sport.getBackgroundColor());

            oldView.setOnClickListener(null);
            oldView.setLongClickable(false);
            oldView.setClickable(false);

            return oldView;
        }

        static class Holder{
            ImageView background;
            TextView sportName;
        }
        /**
         * A header row never reports a change, has no league, gets an empty header layout and a
         * row height of 0.
         */
        @Override
        public boolean isUpdated() {
            return false;
        }

        @Override
        public void setUpdated(boolean update) {
            //can't update this object
        }

        @Override
        public String getHeaderName() {
            return sport.getMenuName();
        }

        @Override
        public View fillHeaderView(LayoutInflater inflator, View oldView, ViewGroup viewGroup) {
            return inflator.inflate(R.layout.empty_layout, viewGroup, false);
        }

        @Override
        public LeagueEntity getLeague() {
            return null;
        }

        @Override
        public int getEventRowHeight(boolean ignore) {
            return 0;
        }
    }

    /**
     * Plain data holder; startTime and endTime stay 0 until they are assigned.
     */
    public static class EventWithUpdatedStartTime{
        public int startTime;
        public int endTime;
        public String eventId;
        public int sportId;

        public EventWithUpdatedStartTime(String eventId, int sportId){
            this.eventId = eventId;
            this.sportId = sportId;
        }
    }
}
