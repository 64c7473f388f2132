package fr.belvoto.horoscope;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.batch.android.Batch;
import com.facebook.CallbackManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.horoscope.fonts.TextViewBenchNineRegular;
import fr.belvoto.horoscope.fonts.TextViewSourceSansProLight;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HomePage extends Fragment {

  private final String LOG_TAG = "Horoscope-" + getClass().getSimpleName();
  private View mainView;
  private NestedScrollView parent;

  private TextViewBenchNineRegular homepage_recap;

  private LinearLayout homepage_redir_chat_layout;
  private TextViewSourceSansProLight homepage_redir_chat_text;
  private TextViewBenchNineRegular homepage_redir_chat_button_text;
  private TextViewBenchNineRegular homepage_redir_chat_title;

  private LinearLayout homepage_redir_compat;
  private LinearLayout homepage_redir_horoperso;
  private LinearLayout homepage_redir_profilastro;
  private LinearLayout homepage_redir_horosaiso;

  // Content
  private OldHoroscope homePageContent;
  private Integer[] signsText =
      {R.string.aries, R.string.taurus, R.string.gemini, R.string.cancer, R.string.leo, R.string.virgo,
          R.string.libra, R.string.scorpio, R.string.sagittarius, R.string.capricorn, R.string.aquarius,
          R.string.pisces};

  int position_signe = -1;

  private RecyclerView.Adapter adapter;

  private int clickZoom = 0;

  CallbackManager callbackManager = CallbackManager.Factory.create();

  private String labelFragment = "";

  private int y_career = 0;
  private int y_social_life = 0;
  private int y_wellbeing = 0;
  private int y_redir_chat = 0;
  private int y_redir_contents = 0;

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    clearMeteoAnimations();

    Log.i(LOG_TAG,
        "setUserVisibleHint with isVisibleToUser = " + isVisibleToUser + " & this.visible =" + isVisible()
            + " & labelFragment =" + labelFragment);

    if (DataStorage.getInstance().isFirstAnimationToday() && labelFragment.length() == 0 && isVisibleToUser) {

      DataStorage.getInstance().setFirstAnimationToday(false);

      Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          try {
            Log.i(LOG_TAG, "setUserVisibleHint ANIMATION GOOOO FIRST & labelFragment =" + labelFragment);
            launchBaroRotationAnimation();
            launchMeteoPulseAnimation(0);
          } catch (Throwable thx) {
            FirebaseCrashlytics.getInstance().recordException(thx);
          }
        }
      }, 1000);
    }

    if (labelFragment.length() > 0) {
      if (isVisible() && isVisibleToUser) {
        Log.i(LOG_TAG, "setUserVisibleHint ANIMATION GOOOO & labelFragment =" + labelFragment);
        try {
          launchBaroRotationAnimation();
          if (labelFragment.equalsIgnoreCase("yesterday") || labelFragment.equalsIgnoreCase("today")
              || labelFragment.equalsIgnoreCase("tomorrow") || labelFragment.equalsIgnoreCase(
              "atomorrow") || labelFragment.equalsIgnoreCase("week")) {
            if (!labelFragment.equalsIgnoreCase("week")) {
              launchMeteoPulseAnimation(0);
            }
          }
        } catch (Throwable thx) {
          FirebaseCrashlytics.getInstance().recordException(thx);
        }
      } else if (isVisibleToUser) {
        Log.i(LOG_TAG, "setUserVisibleHint CLEAN & ANIMATION GOOOO & labelFragment =" + labelFragment);

        clearMeteoAnimations();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            try {
              launchBaroRotationAnimation();
              if (labelFragment.equalsIgnoreCase("yesterday") || labelFragment.equalsIgnoreCase(
                  "today") || labelFragment.equalsIgnoreCase("tomorrow") || labelFragment.equalsIgnoreCase(
                  "atomorrow") || labelFragment.equalsIgnoreCase("week")) {
                if (!labelFragment.equalsIgnoreCase("week")) {
                  launchMeteoPulseAnimation(0);
                }
              }
            } catch (Throwable thx) {
              FirebaseCrashlytics.getInstance().recordException(thx);
            }
          }
        }, 1000);
      } else {
        Log.i(LOG_TAG, "setUserVisibleHint CLEAN & labelFragment =" + labelFragment);
        clearMeteoAnimations();
      }
    }

    if (isVisible() && isVisibleToUser) {
      if (labelFragment.length() > 0) {
        Tracker t =
            ((MyApplication) this.getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("HomePage").setAction("Navigation")
            .setLabel(labelFragment + "NavigatedTo").build());

        if (labelFragment.equalsIgnoreCase("yesterday")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_YESTERDAY_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("today")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_TODAY_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("tomorrow")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_TOMORROW_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("atomorrow")) {
          Batch.User.trackEvent(
              getString(R.string.BATCH_EVENT_AFTER_TOMORROW_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("week")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_WEEK_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("month")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_MONTH_SECTION_DISPLAYED));
        } else if (labelFragment.equalsIgnoreCase("year")) {
          Batch.User.trackEvent(getString(R.string.BATCH_EVENT_YEAR_SECTION_DISPLAYED));
        }
      }
    }
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Log.i("Horoscope " + labelFragment, "onActivityCreated()");
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onStart() {
    super.onStart();

    Log.i(LOG_TAG, "onStart() BEGIN with timestamp=" + System.currentTimeMillis());

    clearMeteoAnimations();

    position_signe =
        DataStorage.getInstance().getPositionSign();
    ImageView sign = mainView.findViewById(R.id.hp_sign);
    ContextWrapper cw = new ContextWrapper(getActivity());
    int signId =
        cw.getResources().getIdentifier("s" + position_signe + "_hp", "drawable", getActivity().getPackageName());
    sign.setImageResource(signId);

    String settitleDate = "";

    if (labelFragment.equalsIgnoreCase("yesterday") || labelFragment.equalsIgnoreCase("today")
        || labelFragment.equalsIgnoreCase("tomorrow") || labelFragment.equalsIgnoreCase("atomorrow")) {
      long date;
      DateFormat fullDate = DateFormat.getDateInstance(DateFormat.FULL, new Locale(DataStorage.getInstance().getDeviceInfo().appLanguage, DataStorage.getInstance().getDeviceInfo().appLanguage));

      if (labelFragment.equalsIgnoreCase("yesterday")) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        date = cal.getTimeInMillis();
      } else if (labelFragment.equalsIgnoreCase("today")) {
        date = Calendar.getInstance().getTimeInMillis();
      } else if (labelFragment.equalsIgnoreCase("tomorrow")) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        date = cal.getTimeInMillis();
      } else {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 2);
        date = cal.getTimeInMillis();
      }

      settitleDate = fullDate.format(date);
      settitleDate = settitleDate.substring(0, 1).toUpperCase() + settitleDate.substring(1);
    } else if (labelFragment.equalsIgnoreCase("week")) {
      Calendar calendar = Calendar.getInstance();

      int day_month;
      String month;
      int day_week;
      String week;

      if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
        day_month = calendar.get(Calendar.DAY_OF_MONTH);
        month = getString(monthsTab[Calendar.getInstance().get(Calendar.MONTH)]);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 6);

        day_week = cal.get(Calendar.DAY_OF_MONTH);
        week = getString(monthsTab[cal.get(Calendar.MONTH)]);
      } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
        //Sunday
        day_week = calendar.get(Calendar.DAY_OF_MONTH);
        week = getString(monthsTab[calendar.get(Calendar.MONTH)]);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -6);

        day_month = cal.get(Calendar.DAY_OF_MONTH);
        month = getString(monthsTab[cal.get(Calendar.MONTH)]);
      } else {
        //other day
        int indexCal = -Math.abs(calendar.get(Calendar.DAY_OF_WEEK) - 2);
        calendar.add(Calendar.DATE, indexCal);
        day_month = calendar.get(Calendar.DAY_OF_MONTH);
        month = getString(monthsTab[calendar.get(Calendar.MONTH)]);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, indexCal + 6);

        day_week = cal.get(Calendar.DAY_OF_MONTH);
        week = getString(monthsTab[cal.get(Calendar.MONTH)]);
      }
      if (DataStorage.getInstance().getDeviceInfo().appLanguage.equalsIgnoreCase(
          "fr")) {

        if (month.equalsIgnoreCase(week)) {
          settitleDate = String.format(getString(R.string.week), day_month + "", day_week + " " + week);
        } else {
          settitleDate = String.format(getString(R.string.week), day_month + " " + month,
              day_week + " " + week);
        }
      } else {
        settitleDate = String.format(getString(R.string.week), month + " " + day_month, week + " " + day_week);
      }
    } else {
      if (labelFragment.equalsIgnoreCase("month")) {
        settitleDate = getString(monthsTab[Calendar.getInstance().get(Calendar.MONTH)]);
      }
    }

    homepage_recap =
        (TextViewBenchNineRegular) mainView.findViewById(R.id.homepage_recap);

    if (position_signe <= 0) {
      position_signe = DataStorage.getInstance().getPositionSign();
    }

    if (labelFragment.equalsIgnoreCase("year")) {
      if (position_signe > 0) {
        homepage_recap.setText(getString(signsText[position_signe - 1]));
      } else {
        homepage_recap.setText("");
      }
    } else {
      if (position_signe > 0) {
        homepage_recap.setText(
            getString(signsText[position_signe - 1]) + " - " + settitleDate);
      } else {
        homepage_recap.setText(settitleDate);
      }
    }

    parent.scrollTo(0, 0);

    Log.i(LOG_TAG, "onStart() END with timestamp=" + System.currentTimeMillis());
  }

  public void updateFonts(int clickZoom) {
    this.clickZoom = clickZoom;

    try {
      y_career = 0;
      y_social_life = 0;
      y_wellbeing = 0;
      y_redir_chat = 0;
      y_redir_contents = 0;
      adapter.notifyDataSetChanged();
    } catch (Throwable thx) {
      FirebaseCrashlytics.getInstance().recordException(thx);
    }
  }

  @Override public void onResume() {
    super.onResume();
    Log.i("Horoscope " + labelFragment, "onResume()");
  }

  @Override public void onPause() {
    super.onPause();
    Log.i("Horoscope " + labelFragment, "onPause()");
  }

  @Override public void onStop() {
    super.onStop();
    Log.i("Horoscope " + labelFragment, "onStop()");
    clearMeteoAnimations();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    Log.i("Horoscope " + labelFragment, "onDestroyView()");
    clearMeteoAnimations();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    Log.i("Horoscope " + labelFragment, "onDestroy()");
    clearMeteoAnimations();
  }

  @Override public void onDetach() {
    super.onDetach();
    Log.i("Horoscope " + labelFragment, "onDetach()");
  }

  public void populateAllOthers() {
    Log.i(LOG_TAG, "populateAllOthers() BEGIN with timestamp=" + System.currentTimeMillis());
    homepage_redir_chat_layout.setVisibility(View.VISIBLE);
    if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("fr")) {
      homepage_redir_horoperso.setVisibility(View.VISIBLE);
    } else {
      homepage_redir_horoperso.setVisibility(View.GONE);
    }
    if (DataStorage.getInstance().getDeviceInfo().lang.equalsIgnoreCase("de")) {
      homepage_redir_compat.setVisibility(View.GONE);
    } else {
      homepage_redir_compat.setVisibility(View.VISIBLE);
      homepage_redir_horosaiso.setVisibility(View.VISIBLE);
    }
    homepage_redir_profilastro.setVisibility(View.VISIBLE);

    homepage_redir_chat_title.setText(homePageContent.getContent().getRedirection().getIntrolbl());

    homepage_redir_chat_text.setText(homePageContent.getContent().getRedirection().getIntrotxt());

    homepage_redir_chat_button_text.setText(homePageContent.getContent().getRedirection().getLabel());
  }
}
