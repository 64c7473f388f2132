package fr.belvoto.horoscope;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The personalised horoscope screen, opened from the home tile or by Profile once the profile is
 * complete. It shows its title and the chat tile, whose texts come from the loaded content or, once
 * Profile has emptied it, from the "redir_chat_*" extras (as AstroProfileActivity does).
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
    }

    protected int getTitleId() {
        return R.string.home_redir_horoperso;
    }
}
