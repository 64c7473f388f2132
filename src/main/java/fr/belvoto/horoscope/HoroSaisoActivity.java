package fr.belvoto.horoscope;

/** The seasonal horoscope screen: as HoroPersoActivity, under its own title. */
public class HoroSaisoActivity extends HoroPersoActivity {

    @Override
    protected int getTitleId() {
        return R.string.home_redir_horosaiso;
    }
}
