/*
 * Lists the three stages an event can be in, each tied to a fixed number; getById maps a number
 * back, or gives null.
 */
package eu.ralravik.RalraVik_cz.data;

public enum EventStageType {
    scheduled(1), live(2), finished(3);

    private int id;

    private EventStageType(int id){
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static EventStageType getById(int searchId){
        for(EventStageType type : EventStageType.values()){
            if(type.id == searchId){
                return type;
            }
        }
        return null;
    }
}
