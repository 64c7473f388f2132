package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import fr.belvoto.horoscope.model.PersonalizedHoroscope;
import fr.belvoto.telenet.model.ActivityCallback;

import java.util.List;

/**
 * The personalised horoscope screen, opened from the home tile or by Profile once the profile is
 * complete. It loads the user's personalized horoscope into DataStorage and shows its parts, then the
 * chat tile, whose texts come from the loaded content or, once Profile has emptied it, from the
 * "redir_chat_*" extras (as AstroProfileActivity does).
 */
public class HoroPersoActivity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horo_reading);
        ((TextView) findViewById(R.id.horo_reading_title)).setText(getTitleId());
        Bundle extras = getIntent().getExtras();
        String title = "", text = "", button = "";
        if (DataStorage.getInstance().getContent() != null) {
            title = DataStorage.getInstance().getContent().getContent().getRedirection().getIntrolbl();
            text = DataStorage.getInstance().getContent().getContent().getRedirection().getIntrotxt();
            button = DataStorage.getInstance().getContent().getContent().getRedirection().getLabel();
        } else if (extras != null) {
            title = extras.getString("redir_chat_title", "");
            text = extras.getString("redir_chat_text", "");
            button = extras.getString("redir_chat_button_text", "");
        }
        ((TextView) findViewById(R.id.horo_reading_redir_chat_title)).setText(title);
        ((TextView) findViewById(R.id.horo_reading_redir_chat_text)).setText(text);
        ((TextView) findViewById(R.id.horo_reading_redir_chat_button_text)).setText(button);
        findViewById(R.id.horo_reading_redir_chat_layout).setOnClickListener(v -> MyApplication.retrieveChat());

        PersonalizedHoroscope.getPersonalizedHoroscopes(new ActivityCallback<List<PersonalizedHoroscope>>() {
            @Override
            public void onResponse(List<PersonalizedHoroscope> horoscopes) {
                DataStorage.getInstance().setPersonalizedHoroscopes(horoscopes);
                StringBuilder shown = new StringBuilder();
                for (PersonalizedHoroscope part : DataStorage.getInstance().getPersonalizedHoroscopes()) {
                    if (shows(part)) {
                        shown.append(part.getTitle()).append('\n').append(part.getText()).append("\n\n");
                    }
                }
                ((TextView) findViewById(R.id.horo_reading_text)).setText(shown.toString().trim());
            }

            @Override
            public void onError(fr.belvoto.telenet.model.Error error) {
                new AlertDialog.Builder(HoroPersoActivity.this).setTitle(R.string.title_error).setMessage(R.string.error_parse)
                        .setPositiveButton(R.string.ok, (dialog, which) -> finish()).show();
            }
        });
    }

    /** The parts of the horoscope this screen shows: all of them. */
    protected boolean shows(PersonalizedHoroscope part) {
        return true;
    }

    protected int getTitleId() {
        return R.string.home_redir_horoperso;
    }
}
