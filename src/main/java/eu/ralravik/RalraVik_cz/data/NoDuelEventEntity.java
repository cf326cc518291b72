/*
 * Splits its composite id at the last underscore into the golf event part and the participant
 * part.
 */
package eu.ralravik.RalraVik_cz.data;

/**
 * One participant row of a non-duel golf league. Its id is "noDuelId_participantId": the golf
 * event and the participant, which the detail feed URLs need apart. The class name is a key of
 * DetailUpdater.Feeds.
 */
public class NoDuelEventEntity extends EventEntity {

    public NoDuelEventEntity(String id) {
        super(id);
    }

    public String getNoDuelId() {
        String id = getId();
        int split = id.lastIndexOf('_');
        // Example: "ab_c_12" gives "ab_c"; an id with no underscore is returned whole.
        return split < 0 ? id : id.substring(0, split);
    }

    public String getEventParticipantId() {
        String id = getId();
        // With no underscore lastIndexOf gives -1, so the whole id is returned here as well.
        return id.substring(id.lastIndexOf('_') + 1);
    }
}
