/*
 * Finds which of twelve signs a date falls in, each sign holding a day/month range parsed from
 * "dd/MM" strings. The constructor fills the list once; getGoodAstrologicalSign then drops the
 * year and scans the list in order, returning the first sign whose inclusive range holds the date.
 * The one range that crosses the new year gets an extra wrap-around test, and
 * printTwelveAstrologicalSign logs each sign for debugging.
 */
package fr.belvoto.usermanagement.onBoarding;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WesternAstrologyHelper {

    /**
     * Order matters only in that the first matching sign is returned; the ranges are contiguous
     * and share no days.
     */
    private ArrayList<AstrologicalSign> westernAstrology;

    public WesternAstrologyHelper() {
        initTwelveAstrologicalSign();
    }

    private void initTwelveAstrologicalSign() {
        westernAstrology = new ArrayList<>();
        westernAstrology.add(new AstrologicalSign("Belier", "21/03","20/04", "belier"));
        westernAstrology.add(new AstrologicalSign("Taureau", "21/04","20/05", "taureau"));
        westernAstrology.add(new AstrologicalSign("Gémeaux", "21/05","21/06", "gemeaux"));
        westernAstrology.add(new AstrologicalSign("Cancer", "22/06","22/07", "cancer"));
        westernAstrology.add(new AstrologicalSign("Lion", "23/07","22/08", "lion"));
        westernAstrology.add(new AstrologicalSign("Vierge", "23/08","22/09", "vierge"));
        westernAstrology.add(new AstrologicalSign("Balance", "23/09","22/10", "balance"));
        westernAstrology.add(new AstrologicalSign("Scorpion", "23/10","22/11", "scorpion"));
        westernAstrology.add(new AstrologicalSign("Sagittaire", "23/11","21/12", "sagittaire"));
        westernAstrology.add(new AstrologicalSign("Capricorne", "22/12","20/01", "capricorne"));
        westernAstrology.add(new AstrologicalSign("Verseau", "21/01","19/02", "verseau"));
        westernAstrology.add(new AstrologicalSign("Poisson", "20/02","20/03", "poissons"));
    }

    public void printTwelveAstrologicalSign() {
        for (AstrologicalSign astro : westernAstrology) {
            Log.i("DEBUG", "[WesternAstrologieHelper]" + astro.toString());
        }
    }

    public AstrologicalSign getGoodAstrologicalSign(Date pDate) {
        // Parsing "dd/MM" yields dates in 1970 at midnight, so the input is rebuilt at 1970
        // midnight to compare by day and month only; 15 Aug 1992 becomes 15/08/1970 and lands in
        // Lion. 29 Feb rolls over to 1 Mar in non-leap 1970 and so lands in Poisson.
        pDate = new Date(70, pDate.getMonth(), pDate.getDate());
        // Both bounds are inclusive: 20/04 matches Belier and 21/04 matches Taureau. For 5 Jan, no
        // plain range matches, but it is before Capricorne's end of 20/01, so Capricorne is
        // returned.
        for (AstrologicalSign astrologicalSign : westernAstrology) {
            // Capricorne spans the new year, so its range wraps around
            if (((pDate.after(astrologicalSign.getStart()) || pDate.equals(astrologicalSign.getStart())) && (pDate.before(astrologicalSign.getEnd()) || pDate.equals(astrologicalSign.getEnd()))) || (astrologicalSign.getName().equals("Capricorne")
                    && (((pDate.before(astrologicalSign.getEnd()) || pDate.after(astrologicalSign.getStart())) || pDate.equals(astrologicalSign.getEnd())) || pDate.equals(astrologicalSign.getStart())))) {
                return astrologicalSign;
            }
        }
        return null;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing helper.
     */
    public class AstrologicalSign {
        private String name;
        private Date start;
        private Date end;
        private String drawable;

        /**
         * A string that fails to parse is logged and leaves start or end null; drawable is stored
         * as a plain name string.
         */
        public AstrologicalSign(String pName, String pStart, String pEnd, String pDrawable) {
            this.name = pName;
            try {
                this.start = new SimpleDateFormat("dd/MM").parse(pStart);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                this.end = new SimpleDateFormat("dd/MM").parse(pEnd);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            this.drawable = pDrawable;
        }

        public Date getEnd() {
            return end;
        }

        public Date getStart() {
            return start;
        }

        public String getName() {
            return name;
        }

        public String getDrawable() {
            return drawable;
        }

        @Override
        public String toString() {
            // Date.toString prints full dates, so the logged bounds show the 1970 year and
            // midnight time.
            return "Astro={name=" + this.name + " start=" + this.start.toString() + " end=" + this.end.toString() + "}";
        }
    }

}
