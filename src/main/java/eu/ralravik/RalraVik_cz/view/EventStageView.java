/*
 * Shows the running match time of an event as text, replacing a time mark inside a stage label
 * with a computed minute string. One static reference holds the view on the detail screen. A list
 * view showing the same model object links itself to it, so that an update on the detail view also
 * refreshes the list entry. init must come before update, and update must store the label before
 * updateText can run. Detaching clears the static link and releases the list holder.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.util.AttributeSet;

import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.Time;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventStage;
import eu.ralravik.RalraVik_cz.data.SportListEntity;

public class EventStageView extends TextViewCustomFont {

    /**
     * Shared by all instances: the non-list view that was initialised most recently, reset to null
     * when it detaches.
     */
    protected static EventStageView detailStageView;
    /**
     * Used only on the detail instance. It is the list view that mirrors the detail view's
     * updates.
     */
    protected EventStageView eventListStageView;

    private EventViewFiller.EventViewHolder holder;
    private String stageText;
    private EventModel model;
    private boolean isEventList;

    public EventStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventStageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EventStageView(Context context) {
        super(context);
    }

    public void init(EventModel model, boolean isEventList, EventViewFiller.EventViewHolder holder){
        this.model = model;
        this.isEventList = isEventList;
        this.holder = holder;

        if (!this.isEventList){
            detailStageView = this;
        } else {
            //set detail stageView
            if (hasDetailStageView() ){
                detailStageView.eventListStageView = this;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Without this, the static field would keep a detached view.
        if (detailStageView == this){
            detailStageView = null;
        }

        if (isEventList && holder != null){
            holder.detachEventStage();
            holder = null;
        }
    }

    public boolean hasDetailStageView(){
        // Compares models by reference, so another EventModel object for the same event does not
        // match.
        return  detailStageView != null && detailStageView.model == model;
    }

    protected void updateText(String timeMark){
        // Every occurrence of timeMark is replaced. stageText must already have been stored by
        // update.
        setText(stageText.replace(timeMark, getStageTime()));
    }

    public void update(String stageText, String timeMark) {
        this.stageText = stageText;

        if (model != null){
            updateText(timeMark);

            // update on detail
            if (!isEventList && detailStageView == this && detailStageView.eventListStageView != null
                    && model == detailStageView.eventListStageView.model){
                detailStageView.eventListStageView.updateText(timeMark);
                Kocka.log("Update eventStage on event " + model.id + " in list from detail");
            }

            // link this list view to the detail view of the same event
            if (isInWindow() && isEventList && hasDetailStageView()){
                detailStageView.eventListStageView = this;
            }
        }
    }


    /**
     * Only soccer shown on the detail view with a live centre gets seconds. Halves end at 45 and
     * 90 minutes for soccer and bandy, and at 40 and 80 for other sports. Only soccer has the
     * 120-minute extra time limit.
     */
    protected String getStageTime() {
        String t = "";
        boolean hasSeconds;
        if (model.sportId == SportListEntity.Sports.SOCCER.getId() && model.hasLiveCentre && !isEventList) {
            hasSeconds = true;
        } else {
            hasSeconds = false;
        }

        int now = Time.now();
        int oneHalfTime;
        int twoHalfTime;
        if (model.sportId == SportListEntity.Sports.SOCCER.getId() || model.sportId == SportListEntity.Sports.BANDY.getId()) {
            oneHalfTime = 45;
            twoHalfTime = 90;
        } else {
            oneHalfTime = 40;
            twoHalfTime = 80;
        }
        int extratimeTime;
        if (model.sportId == SportListEntity.Sports.SOCCER.getId()) {
            extratimeTime = 120;
        } else {
            extratimeTime = 0;
        }
        int addon = 0;
        int stageTime = 0;
        if (model.stage == EventStage.secondHalf.getId()) {
            // without a known stage start, the break is subtracted from the elapsed time
            addon = 15;
            stageTime = oneHalfTime;
        } else if (model.sportId == SportListEntity.Sports.SOCCER.getId() && model.stage == EventStage.extratime.getId()) {
            addon = 30;
            stageTime = twoHalfTime;
        }

        // Integer division truncates. A start 90 s ago gives dif 1 and difSeconds 30. Without a
        // known stage start the time counts from the match start.
        int since = model.stageStartTime > 0 ? model.stageStartTime : model.startTime;
        int dif = (now - since) / 60;
        int difSeconds = 0;
        if (hasSeconds) {
            difSeconds = (now - since) % 60;
            if (difSeconds < 0) {
                difSeconds = 0;
            }
        }
        // With a known stage start, the minutes run on from the stage's first minute, and without
        // seconds one is added. A soccer second half that started 10 minutes ago gives 10 + 1 + 45
        // = 56.
        if (model.stageStartTime > 0) {
            if (dif < 0) {
                dif = 0;
            }
            dif += (hasSeconds ? 0 : 1) + stageTime;
        } else {
            // A second half with kick-off 95 minutes ago gives 95 − 15 = 80. The result never
            // drops below the stage's opening minute.
            dif -= addon;
            if (dif < stageTime) {
                dif = stageTime;
            }
        }

        if (dif >= 0) {
            if (hasSeconds) {
                t = String.format("%d:%02d", dif, difSeconds);
            } else {
                // rozdeleni minut na cas a prodlouzeni
                int timeTo = 0;
                int timeAddon = 0;
                if (model.stage == EventStage.firstHalf.getId() && dif > oneHalfTime) {
                    timeTo = oneHalfTime;
                    timeAddon = dif - oneHalfTime;
                } else if (model.stage == EventStage.secondHalf.getId() && dif > twoHalfTime) {
                    timeTo = twoHalfTime;
                    timeAddon = dif - twoHalfTime;
                } else if (model.stage == EventStage.extratime.getId() && dif > extratimeTime) {
                    timeTo = extratimeTime;
                    timeAddon = dif - extratimeTime;
                }

                // Soccer with a live centre shows "45+6", and other cases show just "45+". Inside
                // the limit the plain minute is shown.
                if (model.sportId == SportListEntity.Sports.SOCCER.getId() && model.hasLiveCentre && timeTo > 0) {
                    t = String.format("%d+%d", timeTo, timeAddon);
                } else if (timeTo > 0) {
                    t = String.format("%d+", timeTo);
                } else {
                    t = String.format("%d", dif);
                }
            }
        }

        return t;
    }
}
