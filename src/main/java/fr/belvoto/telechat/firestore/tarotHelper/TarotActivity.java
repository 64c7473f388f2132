/*
 * Runs a full-screen tarot draw: it loads the tarot's card set from the TLMQTarrotManager cache or
 * through Tarot.getTarot, then walks the user through a deck animation and a card pick before
 * sending the result to the conversation. The shared state field moves INITIALIZE, SCRAMBLE, CUT,
 * END, FINISHED; DrawTarot advances it from taps on the deck, and ChooseTarot takes over once the
 * deck has slid off screen. ChooseTarot shows a circular list of face-down cards, and each tap
 * fills the next slot and flips it to the card at that slot's index in a random selection fetched
 * up front. After the last slot the list slides away, the selection is sent as a message, and the
 * request message is marked as drawn. Steps are chained with delayed runnables and animator
 * callbacks, and the isAnimated flag keeps taps from starting a new step during most of them.
 */
package fr.belvoto.telechat.firestore.tarotHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.firestore.DocumentChange;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.events.OnConversationUpdate;
import fr.belvoto.telechat.events.OnMessageUpdate;
import fr.belvoto.telechat.events.OnNetworkUpdate;
import fr.belvoto.telechat.events.OnRefreshCredits;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageTarotResponse;
import fr.belvoto.telechat.firestore.response.MessageListener;
import fr.belvoto.telechat.firestore.tools.NetworkListener;
import fr.belvoto.telechat.model.Cards;
import fr.belvoto.telechat.model.Tarot;
import fr.belvoto.telechat.model.response.TarotResponse;
import fr.belvoto.telechat.tools.Utils;
import fr.belvoto.telechat.views.MySuperActivity;
import fr.belvoto.telenet.model.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TarotActivity extends MySuperActivity {

    /**
     * Set to the activity in setupDrawTarot and then used as the Context for the deck's card
     * images; it is null before that call.
     */
    private Context context;

    /**
     * Holds every card view on screen: the deck cards first, then the slot placeholders and the
     * picked cards that ChooseTarot adds.
     */
    private RelativeLayout deck;
    /**
     * Prompt whose text follows the state; it is set directly at start and later swapped through
     * animateTextHelper.
     */
    private TextView textHelper;

    private DrawTarot drawTarot;
    private ChooseTarot chooseTarot;

    /**
     * Number of cards the user must pick, read from the numberOfCardsToPick extra and 0 when
     * absent. ChooseTarot divides the screen width by it, so it must be at least 1 when the pick
     * starts.
     */
    private int nbCards;
    private String conversationId;
    private String psychicId;
    private String messageId;
    /**
     * Key for both the manager's cache lookup and the network fetch, and sent along with the
     * picked cards.
     */
    private String tarotId;

    /**
     * Each call gets its own Handler on the calling thread's Looper, so every posted runnable
     * runs; nothing here cancels one posted by an earlier call. Called from the UI thread, the
     * delayed runnables may touch views directly.
     */
    public static void runTask(final Runnable runnable, final long time) {
        Handler handler = new Handler();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, time);
    }

    /**
     * Steps happen in declaration order; END is reached once the cut finishes and FINISHED once
     * every card has been picked.
     */
    public enum States {
        INITIALIZE, SCRAMBLE, CUT, END, FINISHED
    };

    /**
     * Shared by DrawTarot's tap listener, both classes' animation callbacks and onBackPressed, all
     * running on the main thread.
     */
    States state = States.INITIALIZE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the sheet layout draw underneath a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.bottom_sheet_tarot);

        // getStringExtra returns null for a missing extra rather than throwing, so missing ids
        // reach retrieveTarot as null; the catch only covers unexpected failures while reading the
        // intent.
        try{
            Intent intent = getIntent();
            conversationId = intent.getStringExtra("conversationId");
            nbCards = intent.getIntExtra("numberOfCardsToPick", 0);
            psychicId = intent.getStringExtra("psychicId");
            messageId = intent.getStringExtra("messageId");
            tarotId = intent.getStringExtra("tarotId");

        }catch (Exception e){
            errorInitialized();
        }
        // Looked up before retrieveTarot because a cached tarot makes initializeUI run
        // synchronously and write to this view.
        textHelper = findViewById(R.id.textHelper);

        retrieveTarot();
    }

    /**
     * Warning dialog shown when the tarot cannot be set up; confirming dismisses it and finishes
     * this activity. The dialog is attached to the activity TeleChat reports as current.
     */
    private void errorInitialized() {
        new SweetAlertDialog(TeleChat.getCurrentActivity().getCurrentActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.onboarding_warning))
                .setContentText("L'interface Tarot est actuellement indisponible! Merci de re-essayer ulterieurement.")
                .setConfirmText("Fermer").setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    this.finish();
                })
                .show();
    }

    private void retrieveTarot() {
        // Progress dialog for the network path only; it cannot be cancelled, so it stays until the
        // callback dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Tarot");
        pDialog.setContentText("Initialisation");
        pDialog.setCancelable(false);

        ActivityCallback callback = new ActivityCallback <TarotResponse> () {
            @Override
            public void onResponse(TarotResponse response) {
                // A response is accepted only with a non-null tarot holding at least one card; it
                // is handed to the manager so getCards(tarotId) can serve it to initializeUI.
                if (response.tarot != null && response.tarot.cards != null && response.tarot.cards.size() > 0) {
                    TLMQTarrotManager.getInstance().setPickedTarotCard(response);
                    initializeUI();
                } else {
                    errorInitialized();
                }

                if (pDialog.isShowing())
                    pDialog.dismissWithAnimation();
            }

            @Override
            public void onError(fr.belvoto.telenet.model.Error error) {
                // A failed fetch dismisses the progress dialog and shows the warning that closes
                // the activity, since no deck can be built.
                if (pDialog.isShowing())
                    pDialog.dismissWithAnimation();
                errorInitialized();
            }
        };

        // A cached tarot skips the request and the dialog entirely and builds the deck
        // immediately.
        if (TLMQTarrotManager.getInstance().tarotIsCached(tarotId)) {
            initializeUI();
        } else {
            Tarot.getTarot(this, tarotId, callback);
            // Shown after the request is started; both callback paths check isShowing before
            // dismissing it.
            pDialog.show();
        }
    }

    private void initializeUI() {
        // getSentenceWithState returns a string resource id, which setText resolves here and
        // animateTextHelper passes to getString.
        textHelper.setText(TLMQTarrotManager.getInstance().getSentenceWithState(States.INITIALIZE));
        // Both helpers receive the same card list, but only the deck starts now;
        // chooseTarot.setupChooseTarot runs later from DrawTarot once the deck has left the
        // screen.
        drawTarot = new DrawTarot(this, TLMQTarrotManager.getInstance().getCards(tarotId));
        chooseTarot = new ChooseTarot(this, TLMQTarrotManager.getInstance().getCards(tarotId));
        drawTarot.setupDrawTarot();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the draw is FINISHED, and super is not called, so the system never
        // closes the activity from back before then.
        if (state == States.FINISHED)
            finish();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(OnMessageUpdate event) {
        // Document changes other than MODIFIED, so additions and removals, on messages not sent by
        // the user raise a notification and post a credit refresh.
        if (event.getType() != DocumentChange.Type.MODIFIED && !event.getMessage().getIsUserMessage()) {
            Utils.sendNotification(event.getMessage(), getApplicationContext());
            EventBus.getDefault().post(new OnRefreshCredits());
            Log.i("DEBUG", " Notification !!");
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNetworkUpdate(OnNetworkUpdate event) {
        // Logs only whether the network is connected; nothing on this screen reacts to it.
        Log.i("DEBUG", "onNetworkUpdate: " + (event.getStates() == NetworkListener.NetworkState.CONNECTED));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshCredits(OnRefreshCredits event) {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onConversationUpdate(OnConversationUpdate event) {

    }

    /**
     * Fades the prompt out over 500 ms, swaps the text once the fade-out ends, then fades it back
     * in over 500 ms. For END the resource is a format string filled with nbCards, so with nbCards
     * 3 the prompt shows that sentence with 3 in it.
     */
    private void animateTextHelper(States _state) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f);

        textHelper.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                if (_state == States.END)
                    textHelper.setText(String.format(getResources().getString(
                            TLMQTarrotManager.getInstance().getSentenceWithState(_state)), nbCards));
                else
                    textHelper.setText(TLMQTarrotManager.getInstance().getSentenceWithState(_state));

                textHelper.startAnimation(fadeIn);
            }
        });

        fadeIn.setDuration(500);
        fadeOut.setDuration(500);
    }

    /**
     * Callback a deck card fires with its index in the deck when tapped; DrawTarot uses that index
     * as the cut point.
     */
    public interface ListenerCard {
        void getPosition(int position);
    }

    /**
     * Builds the face-down deck, deals it into a fan, scrambles it on the first tap and cuts it on
     * the second, then slides it away and starts ChooseTarot.
     */
    private class DrawTarot {

        TarotActivity activity;
        ArrayList<RandomCard> tarotCards;

        /**
         * Screen scale factors relative to a 320 by 520 reference layout, in which a card is 65 by
         * 123.
         */
        double coeffY, coeffX;
        int height, width;
        /**
         * Translation that puts a card's top-left so the card sits centred; Y is applied negated
         * because cards are aligned to the parent bottom.
         */
        double middleX, middleY;
        /**
         * availableWidth is the span left for the fan after the two margins and one full card;
         * hiddenCardWidth is the step between overlapping cards, that span split into 21 steps.
         */
        double availableWidth, hiddenCardWidth;
        /**
         * Left margin of the fan, 10 percent of the screen width.
         */
        double offset;

        ListenerCard listenerCard;

        /**
         * Card views in deck order; a card's index is both its fan position and the value it
         * reports through listenerCard.
         */
        final ArrayList<TestImage> cards = new ArrayList<>();
        /**
         * True while a step is running, so taps in that window are dropped by listenerCard.
         */
        boolean isAnimated = false;

        public DrawTarot(TarotActivity activity, ArrayList<RandomCard> cards) {
            this.activity = activity;
            this.tarotCards = cards;
        }

        public void setupDrawTarot() {
            System.gc();

            context = activity;

            try {
                WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                width = size.x;
                height = size.y;

                // Example on a 1080 by 1920 screen: coeffX 3.375 and coeffY about 3.692, so a card
                // is about 219 by 454; middleX about 430, middleY about 733, offset 108,
                // availableWidth about 645 and hiddenCardWidth floor(30.7) = 30, putting card i at
                // 30*i + 108.
                coeffX = (double) width / (double) 320;
                coeffY = (double) height / (double) 520;
                middleY = (height - (123 * coeffY)) / 2;
                middleX = (width - (65 * coeffX)) / 2;
                offset = width * 0.1;

                availableWidth = width - (2 * offset) - (65 * coeffX);
                hiddenCardWidth = Math.floor(availableWidth / 21.0);

                Log.i("DEBUG", "X=" + width + " MiddleX=" + middleX + "Y=" + height + " MiddleY=" + middleY);
            } catch (Exception e) {
                // Fallback keeps scale 1 and a fixed vertical centre; middleX, offset and
                // hiddenCardWidth stay 0, so the fan collapses onto the left edge.
                coeffX = coeffY = 1;
                middleY = 250;
            }

            deck = findViewById(R.id.main_melange);

            // The first accepted tap scrambles and the second cuts at the tapped card; taps in any
            // other state or while animating do nothing.
            listenerCard = position -> {
                if (!isAnimated && state == States.INITIALIZE)
                    scrambleAnimation();
                else if (!isAnimated && state == States.SCRAMBLE)
                    cutAnimation(position);
            };

            createCards();
        }

        public void createCards() {
            // One face-down drawable is built once and shared by every deck card.
            RandomCard card = new RandomCard("", new Cards());
            card.createDefaultCard();
            Drawable drawable = card.getDrawable();

            // One view per card of the tarot, created with its index and the shared tap listener.
            for (int counter = 0; counter < tarotCards.size(); counter++) {
                TestImage image = new TestImage(context, coeffX, coeffY, counter, drawable, true, listenerCard);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int) (coeffX * 65), (int) (coeffY * 123));
                // Cards rest at the bottom edge; every later move uses a negative translationY to
                // lift them into place.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                image.getmImageView().setLayoutParams(params);
                // Hidden until initCards makes each one visible as its deal animation starts.
                image.getmImageView().setVisibility(View.GONE);
                cards.add(image);
                deck.addView(image.getmImageView());
            }

            initCards();
        }

        public void initCards() {
            // Blocks taps until the whole deal, including the final gathering, has been started.
            isAnimated = true;

            // One-element arrays give the anonymous listener a mutable index and position it can
            // update between cards.
            final int indexe[] = new int[] { 0 };
            final int positions[][] = new int[][] {{(int) ((indexe[0] * hiddenCardWidth) + offset)}};

            // A single listener drives the deal: each card's 50 ms move ends by starting the next
            // card's move with this same listener, so cards are laid into the fan one after
            // another.
            Animator.AnimatorListener animationInit = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The bound check keeps later animation starts on these views from indexing
                    // past the last card.
                    if (indexe[0] < cards.size())
                        cards.get(indexe[0]).getmImageView().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    indexe[0]++;
                    if (indexe[0] < cards.size()) {
                        positions[0] = new int[] {(int) ((indexe[0] * hiddenCardWidth) + offset)};
                        animationInitCard(indexe[0], (int) ((indexe[0] * hiddenCardWidth) + offset), this);
                    } else if (indexe[0] == cards.size()) {
                        // 100 ms after the last card lands, every card moves to the centre over
                        // 700 ms, stacking the fan into a deck.
                        TarotActivity.runTask(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < cards.size(); i++) {
                                    cards.get(i).getmImageView().animate()
                                            .translationX((int) (middleX))
                                            .translationY(-(int) (middleY))
                                            .setDuration(700).start();
                                }
                                // Cleared as soon as the gathering animations start, not when they
                                // end.
                                isAnimated = false;
                            }
                        }, 100);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };

            // Starts the chain with card 0 at the fan's left margin.
            animationInitCard(indexe[0],positions[0][0], animationInit);
        }

        /**
         * Moves one card to the given fan x and lifts it to the centre line over 50 ms. The
         * listener is set on the view's property animator, so it is still attached when later code
         * animates that view.
         */
        public void animationInitCard(final int number, final int position, Animator.AnimatorListener listener) {
            cards.get(number).getmImageView().animate()
                    .translationX(position)
                    .translationY(-(int) (middleY))
                    .setDuration(50)
                    .setListener(listener)
                    .start();
        }

        /**
         * Splits the deck at the tapped index: cards after pos gather on the last card, cards up
         * to pos gather toward the first, both packets return to the centre after 1000 ms, and at
         * 2000 ms the deck fans out again before being slid away.
         */
        public void cutAnimation(final int pos) {
            state = States.CUT;

            isAnimated = true;

            // Brought to the front in rising order, so within the right packet the last card ends
            // on top.
            for (int i = pos + 1; i < cards.size(); i++) {
                final int tmp = i;
                cards.get(i).getmImageView().bringToFront();
                cards.get(i).getmImageView().animate()
                        .x(cards.get(cards.size() - 1).getmImageView().getX())
                        .translationY(-(int) (middleY))
                        .setDuration(700).start();

                TarotActivity.runTask(new Runnable() {
                    @Override
                    public void run() {
                        cards.get(tmp).getmImageView().animate()
                                .translationX((int) (middleX))
                                .translationY(-(int) (middleY))
                                .setDuration(700).start();
                    }
                }, 1000);
            }

            // Walked downwards from the tapped card, so card 0 is brought to the front last and
            // sits above everything.
            for (int i = pos; i >= 0; i--) {
                final int tmp = i;
                cards.get(i).getmImageView().bringToFront();
                cards.get(i).getmImageView().animate()
                        .translationX(cards.get(0).getmImageView().getX())
                        .translationY(-(int) (middleY))
                        .setDuration(700).start();

                TarotActivity.runTask(new Runnable() {
                    @Override
                    public void run() {
                        cards.get(tmp).getmImageView().animate()
                                .translationX((int) (middleX))
                                .translationY(-(int) (middleY))
                                .setDuration(700).start();
                    }
                }, 1000);
            }

            // Re-stacking z-order in index order and fanning out over 300 ms restores the dealt
            // layout after the cut.
            TarotActivity.runTask(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < cards.size(); i++) {
                        cards.get(i).getmImageView().bringToFront();
                        int position[] = new int[] {(int) ((i * hiddenCardWidth) + offset)};
                        cards.get(i).getmImageView().animate()
                                .translationX(position[0])
                                .translationY(-(int) (middleY))
                                .setDuration(300).start();
                    }
                    isAnimated = false;
                    // State becomes END here, so taps on the deck no longer start a step even
                    // before the slide-away begins.
                    state = States.END;
                    unshowCards();
                }
            }, 2000);
        }

        /**
         * After 700 ms every card drops by the full screen height over 500 ms and is hidden when
         * its drop ends; the end of the last card's drop updates the prompt and starts
         * ChooseTarot.
         */
        private void unshowCards() {
            TarotActivity.runTask(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < cards.size(); i++) {
                        cards.get(i).getmImageView().bringToFront();
                        int position[] = new int[] {(int) ((i * hiddenCardWidth) + offset)};
                        final int index = i;
                        cards.get(i).getmImageView().animate()
                                .translationX(position[0])
                                .translationY(height)
                                .setDuration(500).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                cards.get(index).getmImageView().setVisibility(View.GONE);
                                // Only the last card's end triggers the hand-off, so ChooseTarot
                                // is set up once.
                                if (index == cards.size() - 1) {
                                    isAnimated = false;
                                    state = States.END;
                                    animateTextHelper(state);
                                    chooseTarot.setupChooseTarot();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }
                }
            }, 700);
        }

        /**
         * Each card swings out to a random offset and rotation and back, then the deck is
         * recentred and fanned out at 1500 ms, leaving the state at SCRAMBLE so the next tap cuts.
         */
        private void scrambleAnimation() {
            isAnimated = true;

            state = States.SCRAMBLE;
            for (int i = 0; i < cards.size(); i++) {
                // With CycleInterpolator(1) the move follows one sine cycle, going out to the
                // random offset, through the start to the opposite side and back over 1300 ms, so
                // cards end where they began.
                cards.get(i).getmImageView().animate()
                        .translationX(getRandomX())
                        .translationY(-getRandomY())
                        .rotation(getRandomDegree())
                        .setInterpolator(new CycleInterpolator(1))
                        .setDuration(1300).start();

                final int pos = i;
                // Each card is also sent to the centre at 1500 ms over 400 ms.
                TarotActivity.runTask(new Runnable() {
                    @Override
                    public void run() {
                        cards.get(pos).getmImageView().animate()
                                .translationX((int) (middleX))
                                .translationY(-(int) (middleY))
                                .setDuration(400).start();
                    }
                }, 1500);
            }

            // Posted after the per-card recentring tasks with the same delay, so it runs after
            // them on the same Looper and its moves on the same properties take over.
            TarotActivity.runTask(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < cards.size(); i++) {
                        cards.get(i).getmImageView().bringToFront();
                        int position[] = new int[] {(int) ((i * hiddenCardWidth) + offset)};
                        // Passing a null interpolator restores the default; otherwise the
                        // CycleInterpolator set on these views' animators during the scramble
                        // would still apply and send cards back to their start.
                        cards.get(i).getmImageView().animate()
                                .translationX(position[0])
                                .translationY(-(int) (middleY))
                                .setInterpolator(null)
                                .setDuration(100).start();
                    }
                    isAnimated = false;
                    // The prompt moves on to the CUT sentence while state stays SCRAMBLE, which is
                    // what makes listenerCard cut on the next tap.
                    animateTextHelper(States.CUT);
                }
            }, 1500);
        }

        // Random horizontal offset that avoids the central band
        private int getRandomX() {
            Random rand = new Random();
            // With coeffX 3.375 the draw is nextInt(1012), 0 to 1011, and values strictly between
            // 337.5 and 540 are drawn again.
            int randomNum = rand.nextInt((int) (300 * coeffX));

            while (randomNum > 100 * coeffX &&
                    randomNum < 160 * coeffX)
                randomNum = rand.nextInt((int) (300 * coeffX));

            return randomNum;
        }

        // Random vertical offset that avoids the central band
        private int getRandomY() {
            Random rand = new Random();
            // With coeffY about 3.692 the value is nextInt(572) + 276, from 276 to 847, redrawn
            // while strictly between about 517 and 738; callers negate it so cards move upward.
            int randomNum = rand.nextInt((int) (155 * coeffY)) + (int) (75 * coeffY);

            while (randomNum > 140 * coeffY &&
                    randomNum < 200 * coeffY)
                randomNum = rand.nextInt((int) (155 * coeffY)) + (int) (75 * coeffY);

            return randomNum;
        }

        private int getRandomDegree() {
            Random rand = new Random();
            // Rotation between 20 and 339 degrees inclusive.
            int randomNum = rand.nextInt(320) + 20;
            return randomNum;
        }
    }

    /**
     * Runs the pick: slots for nbCards cards, a circular list of face-down cards to tap, a flip
     * reveal per pick, then sending the selection and offering a way back.
     */
    private class ChooseTarot {

        TarotActivity activity;
        ArrayList<RandomCard> tarotCards;
        RecyclerView coverFlow;
        CircleLayoutManager manager;
        /**
         * Bounds applied to the shared face-down drawable used in the circular list.
         */
        private int CARDWIDTH = 102;
        private int CARDHEIGHT = 195;
        private Button back;
        int height, width;
        private double coeffY, coeffX;
        /**
         * The cards the user will reveal, fetched once; the card shown in slot n is
         * randomMap.get(n).
         */
        private ArrayList<RandomCard> randomMap;
        /**
         * Slot view to filled flag; a tap fills the first slot still false.
         */
        private Map<TestImage, Boolean> placeholder = new HashMap<>();
        /**
         * Revealed card views and their drawables; its size counts the flips done so far.
         */
        private Map<TestImage, Drawable> tirage = new HashMap<>();

        public ChooseTarot(TarotActivity activity, ArrayList<RandomCard> cards) {
            this.activity = activity;
            this.tarotCards = cards;
        }

        public void setupChooseTarot() {
            back = findViewById(R.id.back);
            // The selection is fixed before any tap, so what a slot reveals does not depend on
            // which list card was tapped.
            randomMap = TLMQTarrotManager.getInstance().getRandomCards(nbCards, tarotId);

            try {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                width = size.x;
                height = size.y;

                coeffX = (double) width / (double) 320;
                coeffY = (double) height / (double) 520;
            } catch (Exception e) {
                coeffX = coeffY = 1;
            }

            coverFlow = findViewById(R.id.coverflow);

            List<Drawable> imgs = new ArrayList<>();
            RandomCard card = new RandomCard("", new Cards());
            card.createDefaultCard();
            Drawable drawable = card.getDrawable();
            // The same drawable instance is added once per deck card, so the list starts with as
            // many entries as the deck had.
            for (int i = 0; i < tarotCards.size(); i++) {
                drawable.setBounds(0, 0, CARDWIDTH, CARDHEIGHT);
                imgs.add(drawable);
            }

            final Adapter1 adapter = new Adapter1(imgs);

            manager = new CircleLayoutManager(activity);
            // The list's layout manager only shows items within -90 to 90 degrees.
            manager.setDegreeRangeWillShow(-90, 90);
            coverFlow.setLayoutManager(manager);
            coverFlow.addOnScrollListener(new CenterScrollListener());
            coverFlow.setAdapter(adapter);

            coverFlow.smoothScrollToPosition(11);

            // Slots are laid out before the list slides in, so they are already visible when
            // picking begins.
            preparePlaceHolders();
            animatePickedCard();
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        private void animatePickedCard() {
            // Drops the list by the screen height with the default duration, then makes it visible
            // and slides it back to 0, giving a rise-from-below entrance.
            coverFlow.animate().translationY(height).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            coverFlow.setVisibility(View.VISIBLE);
                            coverFlow.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                        }
                    });
        }

        private float searchRationForCard() {
            // Share of each slot left as spacing: nbCards 1 gives 0.4 and 3 gives 0.2, while 5 or
            // more give 0 or less and fall back to 0.1.
            float ratio = (5.0f - nbCards) / 10.0f;
            return ratio > 0.0f ? ratio : 0.1f;
        }

        private void preparePlaceHolders() {
            // Example on 1080 by 1920 with nbCards 3: slots are 360 wide, spacing 72, card width
            // 288 and height about 545, top at 576, and left margins 36, 396 and 756.
            Double position1st = (height * 0.3d);
            // width / nbCards is integer division, so the slot width is truncated before the
            // conversion to double, and nbCards must not be 0.
            Double widthOfOneCase = (width / nbCards) * 1.0d;
            Double espace = (widthOfOneCase * searchRationForCard());
            Double imageWidth = (widthOfOneCase * (1 - searchRationForCard()));
            Double imageHeigh = (1.8923076923076922d) * imageWidth;

            RandomCard card = new RandomCard("", new Cards());
            card.createDefaultCard();
            Drawable drawable = card.getDrawable();

            for (int count = 0; count < nbCards; count++) {
                // Each card sits after count cards and count + 0.5 spacings, so half a spacing
                // pads both ends of the row.
                Double leftMargin = ((double) count) * imageWidth + (((double) count) + 0.5d) * espace;
                TestImage image = new TestImage(activity, coeffX, coeffY, count, drawable, false, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        imageWidth.intValue(), imageHeigh.intValue());

                params.leftMargin = leftMargin.intValue();
                params.topMargin = position1st.intValue();

                image.getmImageView().setLayoutParams(params);
                image.getmImageView().setVisibility(View.VISIBLE);

                drawPlaceholder(image, params);

                // Every slot starts empty; the adapter's click handler flips these flags.
                placeholder.put(image, false);
                activity.deck.addView(image.getmImageView());
            }
        }

        /**
         * Needs a connection first; offline, the dialog offers retry, which calls this again, or
         * closing the activity.
         */
        public void sendMessageTarot() {
            if (!activity.getNetworkListener().canUseInternet()) {
                new SweetAlertDialog(TeleChat.getCurrentActivity().getCurrentActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.onboarding_warning))
                        .setContentText("Vous n'etes pas connecte a internet !")
                        .setConfirmText("Re-essayer").setConfirmClickListener(sweetAlertDialog -> sendMessageTarot())
                        .setCancelText("Fermer").setCancelClickListener(sweetAlertDialog -> activity.finish())
                        .show();
            } else {
                MessageListener listener = new MessageListener() {
                    @Override
                    public void onSuccess(String message) {
                        // After a successful send the request message in this conversation gets
                        // drawHasBeenDone set to true, and the back button is revealed.
                        TeleChat.getDb().collection(String.format("conversations/%s/messages", conversationId))
                                .document(messageId).update("drawHasBeenDone", true);
                        Log.i("DBEUG", "success send!");
                        showBackButton();
                    }

                    @Override
                    public void onError(String error) {
                        // On failure the same retry-or-close choice is shown; retry resends the
                        // whole selection.
                        new SweetAlertDialog(TeleChat.getCurrentActivity().getCurrentActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.onboarding_warning))
                                .setContentText("Une erreur est survenue !")
                                .setConfirmText("Re-essayer").setConfirmClickListener(sweetAlertDialog -> sendMessageTarot())
                                .setCancelText("Fermer").setCancelClickListener(sweetAlertDialog -> activity.finish())
                                .show();
                    }
                };

                // Sends the manager's text rendering of the selection and its card ids, addressed
                // to the psychic in this conversation.
                TCTMessageTarotResponse.sendMessage(TLMQTarrotManager.getInstance().formatStringForPsychic(randomMap),
                        psychicId, conversationId, TLMQTarrotManager.getInstance().getCardIds(randomMap), tarotId, listener);
            }
        }

        /**
         * Reveals the close button with a 1000 ms decelerating fade-in; its click handler, set in
         * setupChooseTarot, finishes the activity.
         */
        public void showBackButton() {
            back.setVisibility(View.VISIBLE);
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(1000);

            AnimationSet animation = new AnimationSet(false);
            animation.addAnimation(fadeIn);
            back.setAnimation(animation);
        }

        /**
         * Paints a rounded, partly transparent rectangle in card_color on a bitmap sized to the
         * slot and uses it as the slot's image.
         */
        private void drawPlaceholder(TestImage image, RelativeLayout.LayoutParams params) {
            Bitmap bmp = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
            Canvas canvasBackground = new Canvas(bmp);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(activity.getResources().getColor(R.color.card_color));
            paint.setAlpha(180);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(image.getmImageView().getLeft(), image.getmImageView().getTop(),
                    canvasBackground.getWidth() - image.getmImageView().getRight(), canvasBackground.getHeight() - image.getmImageView().getTop());
            canvasBackground.drawRoundRect(rectF, 25, 25, paint);
            image.getmImageView().setImageBitmap(bmp);
        }

        /**
         * Feeds the circular list; tapping any item fills the next free slot and removes an item
         * from the list.
         */
        class Adapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            List<Drawable> imgs = new ArrayList<>();

            public Adapter1(List<Drawable> imgs) {
                this.imgs = imgs;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MyViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.card_layout, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                MyViewHolder h = (MyViewHolder) holder;
                h.imageView.setImageDrawable(imgs.get(position));
                h.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the layout manager's current position as its old position before
                        // the item is removed.
                        int pos = ((CircleLayoutManager) coverFlow.getLayoutManager()).getCurrentPosition();
                        ((CircleLayoutManager) Objects.requireNonNull(coverFlow.getLayoutManager())).setOldPosition(pos);
                        Log.i("DEBUG", "pos=" + pos);
                        int count = 0;
                        // Walks the map until the first unfilled slot, counting filled ones on the
                        // way, and passes that count as the slot index; once every slot is filled
                        // a tap does nothing to the slots.
                        for (Map.Entry<TestImage, Boolean> value : placeholder.entrySet()) {
                            if (!value.getValue()) {
                                movement(count);
                                value.setValue(true);
                                break;
                            } else {
                                ++count;
                            }
                        }

                        // The centred card, whose position setOldPosition keeps, is removed and
                        // notified at the same index, so the data and the notification stay in step.
                        if (pos < imgs.size()) {
                            imgs.remove(pos);
                            Objects.requireNonNull(coverFlow.getAdapter())
                                    .notifyItemRemoved(pos);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return imgs.size();
            }

            /**
             * Creates a face-down card at the bottom centre and flies it into slot pos; filling
             * the last slot also starts sliding the list away.
             */
            private void movement(int pos) {
                if (pos == nbCards - 1)
                    unshowCards();

                Double position1st = ((height * 0.3d) - 25);
                Double widthOfOneCase = (width / nbCards) * 1.0d;
                Double espace = (widthOfOneCase * searchRationForCard());
                Double imageWidth = (widthOfOneCase * (1 - searchRationForCard()));
                Double imageHeigh = (1.8923076923076922d) * imageWidth;

                // The flying card is 50 px larger each way and placed 25 px up and left of the
                // slot, so its centre matches the slot's centre; e.g. for left 396 and width 288
                // both centres are at 540.
                Double leftMargin = (((double) pos) * imageWidth + (((double) pos) + 0.5d) * espace) - 25;

                RandomCard card = new RandomCard("", new Cards());
                card.createDefaultCard();
                Drawable drawable = card.getDrawable();
                TestImage image = new TestImage(activity, coeffX, coeffY, pos, drawable, false, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        imageWidth.intValue() + 50, imageHeigh.intValue() + 50);

                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                image.getmImageView().setLayoutParams(params);
                image.getmImageView().setVisibility(View.VISIBLE);

                activity.deck.addView(image.getmImageView());

                moveInPlaceholder(image, leftMargin, position1st, pos);
            }

            /**
             * Timeline: at 10 ms the card rises 400 px over 300 ms; at 410 ms it scales to 0.7 and
             * moves to the slot over 300 ms; at 1010 ms it flips.
             */
            private void moveInPlaceholder(TestImage image, Double leftMargin, Double position, int pos) {
                final TestImage value = image;
                final Double _leftMargin = leftMargin;
                final Double _position = position;
                final int _pos = pos;
                TarotActivity.runTask(new Runnable() {
                    @Override
                    public void run() {
                        TarotActivity.runTask(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(value.getmImageView(), "scaleX", 0.7f);
                                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(value.getmImageView(), "scaleY", 0.7f);
                                scaleDownX.setDuration(300);
                                scaleDownY.setDuration(300);

                                AnimatorSet scaleDown = new AnimatorSet();
                                scaleDown.play(scaleDownX).with(scaleDownY);

                                scaleDown.start();

                                value.getmImageView().animate().x(_leftMargin.floatValue())
                                        .y(_position.floatValue()).setDuration(300).start();

                                TarotActivity.runTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        rotateCard(value, _pos);
                                    }
                                }, 600);
                            }
                        }, 400);

                        // Runs before the inner task, so the rise happens first; reads the view's
                        // current y.
                        value.getmImageView().animate().y(
                                value.getmImageView().getY() - 400)
                                .setDuration(300).start();
                    }
                }, 10);
            }

            class MyViewHolder extends RecyclerView.ViewHolder {
                ImageView imageView;
                public MyViewHolder(View itemView) {
                    super(itemView);
                    imageView = itemView.findViewById(R.id.image);
                }
            }

            /**
             * Fakes a flip by squeezing scaleX from 0.7 to 0 over 150 ms, swapping in the revealed
             * face, then widening it back to 0.7 over 150 ms.
             */
            public void rotateCard(TestImage image, final int ret) {
                ObjectAnimator rotation1 = ObjectAnimator.ofFloat(image.getmImageView(), "scaleX", 0.7f, 0f);
                ObjectAnimator rotation2 = ObjectAnimator.ofFloat(image.getmImageView(), "scaleX", 0f, 0.7f);
                rotation1.setInterpolator(new DecelerateInterpolator());
                rotation2.setInterpolator(new AccelerateDecelerateInterpolator());
                rotation1.setDuration(150);
                rotation2.setDuration(150);
                final TestImage value = image;
                rotation1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // ret is the slot index, so slot n always shows randomMap.get(n).
                        value.getmImageView().setImageDrawable(randomMap.get(ret).getDrawable());
                        tirage.put(value, randomMap.get(ret).getDrawable());
                        value.getmImageView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Details open only once every slot has been flipped, i.e. tirage
                                // holds nbCards entries.
                                if (tirage.size() == nbCards)
                                    showDetails(ret);
                            }
                        });
                        rotation2.start();
                    }
                });

                rotation1.start();
            }

            /**
             * Shows the picked card's image, name and scrollable description in a dialog with no
             * title and no dimming, closed by its close button.
             */
            private void showDetails(int index) {
                ConstraintLayout viewDialog = (ConstraintLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_description_card, null, false);
                final Dialog dialog = new Dialog(activity, R.style.PauseDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.setContentView(viewDialog);

                ImageView imageView = viewDialog.findViewById(R.id.photo);
                ImageView btnClose = viewDialog.findViewById(R.id.btnClose);
                TextView labelText = viewDialog.findViewById(R.id.label);
                TextView descText = viewDialog.findViewById(R.id.desc);

                btnClose.setOnClickListener(v -> dialog.dismiss());
                labelText.setText(randomMap.get(index).getName());
                descText.setText(randomMap.get(index).getDesc());
                descText.setMovementMethod(new ScrollingMovementMethod());

                imageView.setImageDrawable(randomMap.get(index).getDrawable());

                dialog.getWindow().setBackgroundDrawable(activity.getDrawable(R.drawable.rounded_card_desc));

                dialog.show();
            }

            /**
             * After 700 ms the list drops by the screen height over 500 ms; when that ends it is
             * hidden, the state becomes FINISHED so back is allowed, the selection is sent and the
             * prompt updates.
             */
            private void unshowCards() {
                TarotActivity.runTask(new Runnable() {
                    @Override
                    public void run() {
                        coverFlow.animate().translationX(coverFlow.getX())
                                .translationY(height)
                                .setDuration(500).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                coverFlow.setVisibility(View.GONE);
                                state = States.FINISHED;
                                sendMessageTarot();
                                animateTextHelper(state);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }
                }, 700);
            }
        }
    }

}
