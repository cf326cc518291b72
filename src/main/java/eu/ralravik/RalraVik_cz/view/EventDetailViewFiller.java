/*
 * Fills the event detail header for either a single golf player or a two-sided match, choosing the
 * path from the sport and the league. fillEventView turns configured dimensions into pixels and
 * hands them to fillGolfEventView or fillDuelEventView. Each of those looks up its child views
 * once, caches them in a holder stored as the root view's tag, and then writes the event's values.
 * Participant logos go through manageParticipantLogos, which sizes several logos to share one
 * container, and fillParticipantLogo, which shows a bundled placeholder or starts an asynchronous
 * load. Holders are read back by casting the tag, so a given root view must always be filled by
 * the same path.
 */
package eu.ralravik.RalraVik_cz.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Time;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.data.EventModel;
import eu.ralravik.RalraVik_cz.data.EventResultType;
import eu.ralravik.RalraVik_cz.net.ImageLoader;

public class EventDetailViewFiller extends ViewFiller {


    /**
     * The three sizes are read and converted to pixels on every call. Only the duel path's logo
     * sizing reads them; the golf path accepts them without using them.
     */
    public static void fillEventView(ViewGroup view, EventModel item) {

        int smallerImageSize = Common.dimensionToPx(Config.get(Config.Keys.EVENT_DETAIL_PARTICIPANT_IMAGE_SMALLER_SIZE));
        int smallerImageSizePadding = Common.dimensionToPx(Config.get(Config.Keys.EVENT_DETAIL_PARTICIPANT_IMAGE_SMALLER_SIZE_PADDING));
        int dividerSize = Common.dimensionToPx(Config.get(Config.Keys.EVENT_DETAIL_PARTICIPANT_IMAGE_DIVIDER));

        switch (item.sport) {
            case GOLF:
                // The break sits inside the if, so a golf event whose league is a duel falls
                // through to default and gets the two-sided layout, while every other sport goes
                // straight to default.
                if (!item.league.isDuel()) {
                    fillGolfEventView(view, item, dividerSize, smallerImageSize, smallerImageSizePadding);
                    break;
                }
            default:
                fillDuelEventView(view, item, dividerSize, smallerImageSize, smallerImageSizePadding);


        }

    }

    /**
     * Resolves the participant's child views under its root, so root must already be set when this
     * is called; the casts require the layout to use TextViewCustomFont and ImageView for these
     * ids.
     */
    private static void setupGolfParticipantViewHolder(GolfParticipantViewHolder viewHolder) {
        viewHolder.playerName = (TextViewCustomFont) viewHolder.root.findViewById(R.id.player_name);
        viewHolder.countryName = (TextViewCustomFont) viewHolder.root.findViewById(R.id.player_country_name);
        viewHolder.dateOfBirth = (TextViewCustomFont) viewHolder.root.findViewById(R.id.player_date_of_birth);
        viewHolder.countryFlag = (ImageView) viewHolder.root.findViewById(R.id.player_country_flag);
        viewHolder.playerImage = (ImageView) viewHolder.root.findViewById(R.id.player_image);
    }

    /**
     * Shows one golf player. Root is made visible only here, so a participant slot keeps its
     * layout visibility until a player is written into it.
     */
    private static void fillGolfParticipantViewHohlder(GolfParticipantViewHolder viewHolder, String playerName, int countryId, String playerImage, String playerCountry, int playerBirthDate) {
        viewHolder.root.setVisibility(View.VISIBLE);
        viewHolder.playerName.setText(playerName);
        // The flag is found by resource name, e.g. country id 42 looks up a drawable named
        // country_flag_42. getIdentifier returns 0 when no such drawable exists, and
        // setBackgroundResource(0) then leaves the flag with no background.
        int idFlag = resources.getIdentifier(
                "country_flag_" + countryId, "drawable", context.getPackageName());
        viewHolder.countryFlag.setBackgroundResource(idFlag);
        // Image, country and birth date are optional. Each is written only when present, so a
        // missing value leaves that view's current content as it is.
        if (playerImage != null) {
            fillParticipantLogo(viewHolder.playerImage, playerImage);
        }
        if (playerCountry != null) {
            viewHolder.countryName.setText(playerCountry);
        }
        // A birth date of 0 is the caller's marker for no date; any other value is formatted by
        // Time.get as a date.
        if (playerBirthDate != 0) {
            viewHolder.dateOfBirth.setText(Time.get(playerBirthDate, Time.Formats.DATE));
        }
    }

    private static void fillGolfEventView(ViewGroup view, EventModel item, int dividerSize,
                                          int smallerImageSize, int smallerImageSizePadding) {

        // The holder is built only on the first fill of this view and then reused from the tag, so
        // later refreshes skip the findViewById lookups.
        GolfEventDetailViewHolder viewHolder = (GolfEventDetailViewHolder) view.getTag();

        if (viewHolder == null) {
            viewHolder = new GolfEventDetailViewHolder();
            viewHolder.firstGolfParticipantViewHolder = new GolfParticipantViewHolder();
            viewHolder.firstGolfParticipantViewHolder.root = view.findViewById(R.id.first_participant);
            viewHolder.secondGolfParticipantViewHolder = new GolfParticipantViewHolder();
            viewHolder.secondGolfParticipantViewHolder.root = view.findViewById(R.id.second_participant);

            setupGolfParticipantViewHolder(viewHolder.firstGolfParticipantViewHolder);
            setupGolfParticipantViewHolder(viewHolder.secondGolfParticipantViewHolder);


            viewHolder.playerRank = (TextViewCustomFont) view.findViewById(R.id.player_rank);
            viewHolder.resultPar = (TextViewCustomFont) view.findViewById(R.id.results_par);
            viewHolder.resultThru = (TextViewCustomFont) view.findViewById(R.id.results_thru);
            viewHolder.resultRound1 = (TextViewCustomFont) view.findViewById(R.id.results_round_1);
            viewHolder.resultRound2 = (TextViewCustomFont) view.findViewById(R.id.results_round_2);
            viewHolder.resultRound3 = (TextViewCustomFont) view.findViewById(R.id.results_round_3);
            viewHolder.resultRound4 = (TextViewCustomFont) view.findViewById(R.id.results_round_4);
            viewHolder.resultRoundTotal = (TextViewCustomFont) view.findViewById(R.id.results_total);

            viewHolder.headerLabelPar = (TextViewCustomFont) view.findViewById(R.id.header_text_par);

            view.setTag(viewHolder);
        }

        // The home name may hold several players separated by slashes, e.g. "Smith/Jones" splits
        // into two players, and a name without a slash gives one. Images, countries and birth
        // dates are parallel arrays matched to players by the same index.
        String[] players = item.homeName.split("/");
        String[] playersImages = item.getParticipantImages(EventModel.PARTICIPANT_HOME);


        String playerImage;
        String playerCountry;
        int playerBirthDate;
        GolfParticipantViewHolder vh;
        for (int i = 0; i < players.length; i++) {
            // These are reset for each player so a value from the previous iteration never carries
            // over to the next one.
            playerImage = null;
            playerCountry = null;
            playerBirthDate = 0;
            // Each parallel array may be null or shorter than the player list, so the index is
            // checked first and the player falls back to null or 0.
            if (playersImages != null && playersImages.length > i) {
                playerImage = playersImages[i];
            }


            if (item.eventParticipantCountry != null && item.eventParticipantCountry.length > i) {
                playerCountry = item.eventParticipantCountry[i];
            }


            if (item.eventParticipantBirthDate != null && item.eventParticipantBirthDate.length > i) {
                playerBirthDate = item.eventParticipantBirthDate[i];
            }

            // Player 0 goes to the first slot and every later index goes to the second, so with
            // three or more names the second slot ends up showing the last one.
            vh = viewHolder.firstGolfParticipantViewHolder;
            if (i > 0) {
                vh = viewHolder.secondGolfParticipantViewHolder;
            }

            // All players get the same eventParticipantCountryId for their flag, while country
            // name and birth date come from the per-player arrays.
            fillGolfParticipantViewHohlder(vh, players[i], item.eventParticipantCountryId,
                    playerImage, playerCountry, playerBirthDate);
        }

        // fillGolfScore also receives playerRank. The rank fill below runs afterwards, so when a
        // rank exists its write to that view is the one that stays.
        EventListViewFiller.fillGolfScore(item, viewHolder.playerRank, viewHolder.resultPar);

        if (item.eventParticipantRank != null) {
            EventListViewFiller.fillParticipantRank(viewHolder.playerRank, item);
        }

        if (item.eventParticipantHoleInfo != null) {
            EventListViewFiller.fillGolfHoleView(item, viewHolder.resultThru);
        }

        // PART_1 to PART_4 fill the four round columns and PART_5 fills the total; a null result
        // leaves that column untouched.
        String result = item.getHomeResult(EventResultType.PART_1);
        if (result != null) {
            viewHolder.resultRound1.setText(result);
        }
        result = item.getHomeResult(EventResultType.PART_2);
        if (result != null) {
            viewHolder.resultRound2.setText(result);
        }
        result = item.getHomeResult(EventResultType.PART_3);
        if (result != null) {
            viewHolder.resultRound3.setText(result);
        }
        result = item.getHomeResult(EventResultType.PART_4);
        if (result != null) {
            viewHolder.resultRound4.setText(result);
        }
        result = item.getHomeResult(EventResultType.PART_5);
        if (result != null) {
            viewHolder.resultRoundTotal.setText(result);
        }

        // Stableford leagues score in points, so the same column header switches between the
        // points label and the par label.
        if (item.league.isGolfStableford()) {
            viewHolder.headerLabelPar.setText(Translate.get("TRANS_POINTS"));
        } else {
            viewHolder.headerLabelPar.setText(Translate.get("TRANS_GOLF_PAR"));
        }

    }

    /**
     * Fills the header for a two-sided event. The holder is cached in the view's tag just as on
     * the golf path, and it extends EventViewHolder so that the shared
     * EventViewFiller.fillEventViewHolder can work on it.
     */
    public static void fillDuelEventView(ViewGroup view, EventModel item, int dividerSize,
                                         int smallerImageSize, int smallerImageSizePadding) {
        EventDetailViewHolder viewHolder = (EventDetailViewHolder) view.getTag();

        if (viewHolder == null) {
            viewHolder = new EventDetailViewHolder();

            viewHolder.homeName = (TextViewCustomFont) view.findViewById(R.id.fragment_event_detail_textView_homeName);
            viewHolder.awayName = (TextViewCustomFont) view.findViewById(R.id.fragment_event_detail_textView_awayName);

            viewHolder.homeImage = (ViewGroup) view.findViewById(R.id.fragment_event_detail_imageView_homeImageContainer);
            viewHolder.awayImage = (ViewGroup) view.findViewById(R.id.fragment_event_detail_imageView_awayImageContainer);

            viewHolder.eventStage = (EventStageView) view.findViewById(R.id.fragment_event_detail_textView_eventStage);
            viewHolder.startTime = (TextView) view.findViewById(R.id.fragment_event_detail_textView_startTime);

            viewHolder.homeResultCurrent = (TextView) view.findViewById(R.id.fragment_event_detail_textView_homeResultCurrent);
            viewHolder.awayResultCurrent = (TextView) view.findViewById(R.id.fragment_event_detail_textView_awayResultCurrent);
            viewHolder.scoreSeparator = (TextView) view.findViewById(R.id.fragment_event_detail_textView_scoreDelimiter);

            viewHolder.homeService = (ImageView) view.findViewById(R.id.fragment_event_detail_imageView_homeImage_service);
            viewHolder.awayService = (ImageView) view.findViewById(R.id.fragment_event_detail_imageView_awayImage_service);
            viewHolder.homeServiceCricket = (ImageView) view.findViewById(R.id.fragment_event_detail_imageView_homeImage_service_cricket);
            viewHolder.awayServiceCricket = (ImageView) view.findViewById(R.id.fragment_event_detail_imageView_awayImage_service_cricket);

            viewHolder.resultBox = (TextView) view.findViewById(R.id.fragment_event_detail_textView_score_box);

            view.setTag(viewHolder);
        }

        // teams logos
        String[] imagesHome = item.getParticipantImages(EventModel.PARTICIPANT_HOME);
        // A side without images leaves its logo container as it was laid out.
        if (imagesHome != null) {
            manageParticipantLogos(dividerSize, smallerImageSize, smallerImageSizePadding, imagesHome, viewHolder.homeImage);
        }

        String[] imagesAway = item.getParticipantImages(EventModel.PARTICIPANT_AWAY);
        if (imagesAway != null) {
            manageParticipantLogos(dividerSize, smallerImageSize, smallerImageSizePadding, imagesAway, viewHolder.awayImage);
        }

        // The start time is written after the shared filler, so this date-and-time format is what
        // the view ends up showing.
        EventViewFiller.fillEventViewHolder(viewHolder, item, false);
        viewHolder.startTime.setText(Time.get(item.startTime, Time.Formats.DATE_TIME));
    }

    /**
     * Shows one logo per image in the container's child ImageViews, in order. An image whose index
     * has no child is skipped, and children beyond the image count are not touched. The cast below
     * requires the children to carry LinearLayout.LayoutParams.
     */
    public static void manageParticipantLogos(int dividerSize, int smallerImageSize, int smallerImageSizePadding, String[] images, ViewGroup wrap) {
        ImageView img;
        LinearLayout.LayoutParams childParams;
        for (int i = 0; i < images.length; i++) {
            img = (ImageView) wrap.getChildAt(i);
            if (img == null) {
                continue;
            }
            img.setVisibility(View.VISIBLE);
            // A single logo keeps its layout size. With several, each is shrunk to
            // smallerImageSize and padded, and every logo except the last gets dividerSize as its
            // right margin; e.g. with two images only child 0 gets the margin.
            if (images.length > 1) {
                childParams = (LinearLayout.LayoutParams) img.getLayoutParams();
                childParams.height = smallerImageSize;
                childParams.width = smallerImageSize;
                if (i < images.length - 1) {
                    childParams.rightMargin = dividerSize;
                }

                img.setPadding(smallerImageSizePadding, smallerImageSizePadding, smallerImageSizePadding, smallerImageSizePadding);

            }
            fillParticipantLogo(img, images[i]);
        }

    }

    /**
     * Three names stand for bundled placeholder logos. Any other name is loaded asynchronously
     * through ImageLoader, so the view keeps its previous picture until the bitmap arrives.
     * imageName must not be null, since equals is called on it.
     */
    public static void fillParticipantLogo(final ImageView image, final String imageName) {
        if (imageName.equals("men")) {
            image.setImageResource(R.drawable.empty_logo_men);
        } else if (imageName.equals("women")) {
            image.setImageResource(R.drawable.empty_logo_women);
        } else if (imageName.equals("team")) {
            image.setImageResource(R.drawable.empty_logo_team);
        } else {
            // The callback is built with the target ImageView, and it casts its data field back to
            // an ImageView to set the bitmap. On failure only the base callback runs, so the view
            // keeps its current image.
            ImageLoader.load(imageName, new ImageLoader.Callbacks(image) {
                @Override
                public void onFinishedBitmap(Bitmap image) {
                    super.onFinishedBitmap(image);

                    ((ImageView) data).setImageBitmap(image);
                }

                @Override
                public void onFail() {
                    super.onFail();
                }
            });
        }
    }

    /**
     * Child views of one golf participant slot, all resolved under root.
     */
    static class GolfParticipantViewHolder {
        View root;
        TextViewCustomFont playerName;
        TextViewCustomFont countryName;
        TextViewCustomFont dateOfBirth;

        ImageView countryFlag;
        ImageView playerImage;
    }

    /**
     * Cached views of the golf header: two participant slots, the rank, par and thru fields, the
     * four round columns, the total and the par/points header label.
     */
    static class GolfEventDetailViewHolder {
        GolfParticipantViewHolder firstGolfParticipantViewHolder;
        GolfParticipantViewHolder secondGolfParticipantViewHolder;
        TextViewCustomFont headerLabelPar;
        TextViewCustomFont playerRank;
        TextViewCustomFont resultPar;
        TextViewCustomFont resultThru;
        TextViewCustomFont resultRound1;
        TextViewCustomFont resultRound2;
        TextViewCustomFont resultRound3;
        TextViewCustomFont resultRound4;
        TextViewCustomFont resultRoundTotal;
    }

    /**
     * The shared event fields plus the two containers whose ImageView children show each side's
     * logos.
     */
    static class EventDetailViewHolder extends EventViewFiller.EventViewHolder {
        ViewGroup homeImage;
        ViewGroup awayImage;
    }

}
