package fr.belvoto.horoscope;

import fr.belvoto.horoscope.model.PersonalizedHoroscope;

/** The seasonal horoscope screen: as HoroPersoActivity, under its own title, the season's part only. */
public class HoroSaisoActivity extends HoroPersoActivity {

    @Override
    protected int getTitleId() {
        return R.string.home_redir_horosaiso;
    }

    @Override
    protected boolean shows(PersonalizedHoroscope part) {
        return "season".equals(part.getId());
    }
}
