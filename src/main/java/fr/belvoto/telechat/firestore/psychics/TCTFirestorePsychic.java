/*
 * Data holder for one psychic document; the public fields and empty constructor let Firestore's
 * toObject fill it, and the boxed types can be null.
 */
package fr.belvoto.telechat.firestore.psychics;

public class TCTFirestorePsychic {

    public Integer commentsNumber;
    public String description;
    public String domain;
    public String id;
    public String introduction;
    public String jobs;
    public String mediums;
    public String minutePrice;
    public String name;
    public String pictureUrl;
    public Double rating;
    public Integer status;

    public TCTFirestorePsychic() { }
}
