/*
 * Builds the settings screen, binding each row of its layout to a Settings value or an action.
 * There are switches for odds in the list and push, picker dialogs for odds format and default
 * sport, a rate-app row and a feedback form. All wiring is done once in onCreate: each control
 * starts from the stored value, and its listener writes the new value back. Some listeners then
 * trigger a follow-up, such as reloading the odds format or notifying Push. The dialogs are built
 * once and reused on each tap.
 */
package eu.ralravik.RalraVik_cz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.Settings.Keys;
import eu.ralravik.RalraVik_cz.data.SportEntity;
import eu.ralravik.RalraVik_cz.net.ContactFormSender;
import eu.ralravik.RalraVik_cz.push.Push;
import eu.ralravik.RalraVik_cz.utils.OddsFormater;
import eu.ralravik.RalraVik_cz.utils.OddsFormater.Format;
import eu.ralravik.RalraVik_cz.view.SwitchButton;

import java.util.ArrayList;

public class SettingsActivity extends LsFragmentActivity {

    /**
     * Bound to the action bar's left button, so that button closes the screen.
     */
    protected OnClickListener abListener = new OnClickListener() {

        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // force port
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        // The action bar shows no buttons, the translated settings title, an empty subtitle and a
        // gray background.
        setButtonState(ButtonState.HIDE_ALL);
        getActionBarLeftButton().setOnClickListener(abListener);
        setActionBarTitle(this, Translate.get("TRANS_PORTABLE_SETTINGS"));
        setActionBarSubTitle(this, "");
        setActionBarBackgroundResourceId(this, 0, getResources().getColor(R.color.gray27));

        // Must come before the findViewById calls below, which would otherwise find nothing.
        setContentView(R.layout.activity_settings_layout);

        // odds in the list

        SwitchButton oddsEnable = (SwitchButton) findViewById(R.id.settingsOddsEnable);

        // The switch starts from the stored value, and every toggle is written at once with no
        // confirm step.
        if (oddsEnable != null) {
            oddsEnable.setChecked(Settings.getBool(Keys.ODDS_IN_LIST));
            oddsEnable.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Settings.setBool(Keys.ODDS_IN_LIST, isChecked);
                }
            });
        }
        // odds format

        final View oddsFormatSelector = findViewById(R.id.settingsOddsFormatRow);
        // This order drives both the picker labels and the index lookup in the click handler, so
        // the two must match.
        final ArrayList<Format> sortedOddsFormats = Format.getSortedFormats();
        AlertDialog.Builder builder;
        // With no formats available the format row is hidden. The odds row becomes the last one
        // and gets the borderless background.
        if (sortedOddsFormats.size() == 0) {
            View settingsOddsEnableRow = findViewById(R.id.settingsOddsEnableRow);
            // Padding is read first and reapplied after setBackgroundResource, because setting a
            // background drawable can replace the view's padding with the drawable's own.
            int bottom = settingsOddsEnableRow.getPaddingBottom();
            int top = settingsOddsEnableRow.getPaddingTop();
            int right = settingsOddsEnableRow.getPaddingRight();
            int left = settingsOddsEnableRow.getPaddingLeft();

            settingsOddsEnableRow.setBackgroundResource(R.drawable.sport_list_bg_settings_row_wo_border_selector);
            settingsOddsEnableRow.setPadding(left, top, right, bottom);

            // hide the view (only odds in list option)
            oddsFormatSelector.setVisibility(View.GONE);
        } else {

            final String[] oddFormatsForPicker;

            ArrayList<String> oddFormatsList = new ArrayList<String>();

            // Titles are added in the same order as sortedOddsFormats, so the dialog's item index
            // points to the matching Format.
            for (Format format : sortedOddsFormats) {
                oddFormatsList.add(format.getTitle());
            }

            final TextView oddsFormatView = (TextView) findViewById(R.id.settingsOddsFormatText);

            Format oddsFormatSettings = Format.getByIdent(Settings.getString(Keys.ODDS_FORMAT));

            // If the stored ident resolves to a format that is not offered (or to null), the
            // stored value is removed. getString then returns the Config default, and the ident is
            // resolved again from that.
            if(!sortedOddsFormats.contains(oddsFormatSettings)){
                Settings.removeValue(Keys.ODDS_FORMAT);
                oddsFormatSettings = Format.getByIdent(Settings.getString(Keys.ODDS_FORMAT));
            }

            setOddFormatText(oddsFormatView, oddsFormatSettings);

            builder = new AlertDialog.Builder(this);
            builder.setTitle(Translate.get("TRANS_PORTABLE_SETTINGS_SELECT_ODDS_FORMAT"));
            oddFormatsForPicker = new String[oddFormatsList.size()];
            oddFormatsList.toArray(oddFormatsForPicker);

            builder.setItems(oddFormatsForPicker, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The list is fetched again at click time, relying on it keeping the order it
                    // had when the labels were built.
                    Format oddFormat = Format.getSortedFormats().get(which);

                    Settings.setString(Keys.ODDS_FORMAT, oddFormat.getIdent());
                    // The new ident is stored before App.loadOddsFormat() is called.
                    App.loadOddsFormat();

                    setOddFormatText(oddsFormatView, oddFormat);
                }
            });

            // Created once; each tap on the row shows the same dialog.
            final AlertDialog oddPickerDialog = builder.create();

            if (oddsFormatSelector != null) {
                oddsFormatSelector.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oddPickerDialog.show();
                    }
                });
            }
        }
        // push enable
        SwitchButton pushEnable = (SwitchButton) findViewById(R.id.settingsPushEnable);
        if (pushEnable != null) {
            pushEnable.setChecked(Settings.getBool(Keys.PUSH_ENABLED));
            pushEnable.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Settings.setBool(Keys.PUSH_ENABLED, isChecked);
                    // Push is notified only after the new value has been committed.
                    Push.enableChanged();
                }
            });
        }
        // default sport
        final TextView defaultSportView = (TextView) findViewById(R.id.settingsDefaultSportText);

        // Reads 1 when the user has never chosen a sport.
        int defaultSportSettings = Settings.getInt(Keys.DEFAULT_SPORT);

        setDefaultSportText(defaultSportView, defaultSportSettings);

        final View defaultSportSelector = findViewById(R.id.settingsDefaultSportRow);
        final String[] defaultSportsForPicker;

        builder = new AlertDialog.Builder(this);
        builder.setTitle(Translate.get("TRANS_PORTABLE_SETTINGS_SELECT_SPORT"));
        // Captured as final so the click handler can map the dialog index straight back to the
        // entity whose name is at that index.
        final ArrayList<SportEntity> sportEntities = App.getInstance().getSportList().getSortedSportsForSettingsMenu();
        defaultSportsForPicker = new String[sportEntities.size()];

        int count = 0;
        for (SportEntity se : sportEntities) {
            defaultSportsForPicker[count] = se.getMenuName();
            count++;
        }

        builder.setItems(defaultSportsForPicker, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The sport's id is stored, not its index, so the choice keeps pointing to the
                // same sport even if the list order changes.
                int defaultSport = sportEntities.get(which).getId();

                Settings.setInt(Keys.DEFAULT_SPORT, defaultSport);

                setDefaultSportText(defaultSportView, defaultSport);
            }

        });

        final AlertDialog sportPickerDialog = builder.create();

        if (defaultSportSelector != null) {
            defaultSportSelector.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    sportPickerDialog.show();
                }
            });

        }

        // rate app

        View rateApp = findViewById(R.id.settingsRateThisAppRow);

        if (rateApp != null) {
            rateApp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRater.rateApp(SettingsActivity.this);
                }
            });
        }
        // contact form

        View contact = findViewById(R.id.settingsContactRow);

        if (contact != null) {

            AlertDialog.Builder contactBuilder = new AlertDialog.Builder(this);
            contactBuilder.setTitle(Translate.get("TRANS_PORTABLE_SETTINGS_FEEDBACK"));
            // Inflated once and shared by every showing of the dialog, so both buttons clear its
            // fields to make the next opening start empty.
            final ViewGroup contactForm = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_settings_contact_form_layout, null);
            contactBuilder.setView(contactForm);
            contactBuilder.setPositiveButton(Translate.get("TRANS_PORTABLE_SETTINGS_FEEDBACK_SEND"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    TextView message = (TextView) contactForm.findViewById(R.id.activity_settings_contact_form_message_editText);
                    TextView email = (TextView) contactForm.findViewById(R.id.activity_settings_contact_form_email_editText);
                    // A message of 5 characters or fewer, such as "Hello", is silently dropped.
                    // The email field is passed on unchecked.
                    if (message.getText().length() > 5) {
                        ContactFormSender.sendForm(message.getText().toString(), email.getText().toString());
                    }
                    dialog.cancel();
                    // flush text fields
                    message.setText(null);
                    email.setText(null);
                }
            });
            contactBuilder.setNegativeButton(Translate.get("TRANS_CANCEL"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // flush text fields
                    ((TextView) contactForm.findViewById(R.id.activity_settings_contact_form_email_editText)).setText(null);
                    ((TextView) contactForm.findViewById(R.id.activity_settings_contact_form_message_editText)).setText(null);
                }
            });
            final AlertDialog contactDialog = contactBuilder.create();
            contact.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message field gets focus before the dialog appears.
                    contactForm.findViewById(R.id.activity_settings_contact_form_message_editText).requestFocus();
                    contactDialog.show();
                }
            });

        }

    }

    /**
     * Shows an empty label when the format is null or is no longer among the offered formats;
     * otherwise it shows the format's name with an example.
     */
    protected void setOddFormatText(TextView oddsFormatView, Format oddsFormatSettings){
        if (oddsFormatView != null) {
            if (oddsFormatSettings == null || !Format.getSortedFormats().contains(oddsFormatSettings)) {
                oddsFormatView.setText("");
            } else {
                oddsFormatView.setText(oddsFormatSettings.getNameWithExample());
            }
        }
    }

    /**
     * Resolves an ident string to a Format and then uses the Format overload.
     */
    protected void setOddFormatText(TextView oddsFormatView, String oddsFormatSettings){
        Format format = Format.getByIdent(oddsFormatSettings);
        setOddFormatText(oddsFormatView, format);
    }

    /**
     * Looks the sport up by id in the app's sport list and shows its menu name.
     */
    protected void setDefaultSportText(TextView defaultSportView, int defaultSportSettings) {

        if (defaultSportView != null) {
            defaultSportView.setText(App.getInstance().getSportList().getSport(defaultSportSettings).getMenuName());
        }

    }
}
