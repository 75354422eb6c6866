/*
 * Beacon record persisted through SugarRecord. Its public fields hold identity, radio identifiers,
 * credentials, status and firmware data, and from() builds a record out of a BadgeResponse.
 */
package get.dop.utils;

import com.orm.SugarRecord;

import get.dop.core.entities.badge.BadgeResponse;

public class DopBeacon extends SugarRecord{

    public String serial, uuid, major, minor;
    public String password, description;
    public String latest_activity;
    public int battery;
    public int firmware, updating;

    public String brand, model;

    public int scanned;

    /**
     * Badge identifier, kept apart from the row id that SugarRecord manages itself.
     */
    public long beacon_id;

    /**
     * No-argument constructor that SugarRecord uses when it builds records from stored rows.
     */
    public DopBeacon(){
    }

    public DopBeacon(long id, String serial){
        this.beacon_id = id;
        this.serial = serial;
    }

    public DopBeacon(long beacon_id, String serial, String description, int battery, String brand,
                     String model, String uuid, String major, String minor, String password, String latest_activity,
                     int firmware, int updating, int scanned){

        this.beacon_id = beacon_id;
        this.serial = serial;
        this.description = description;
        this.battery = battery;
        this.brand = brand;
        this.model = model;

        this.uuid = uuid;
        this.major = major;
        this.minor = minor;

        this.password = password;
        this.latest_activity = latest_activity;

        this.firmware = firmware;
        this.updating = updating;

        this.scanned = scanned;
    }

    /**
     * Firmware falls back to 14 and battery to -1 whenever parsing throws, including for null or
     * non-numeric text. For example, a battery value of "abc" yields -1.
     */
    public static DopBeacon from(BadgeResponse badgeResponse) {
        int firmware = 14;
        try{
            firmware = Integer.parseInt(badgeResponse.getFirmware());
        }catch(Exception e){
        }
        int battery = -1;
        try{
            battery = Integer.parseInt(badgeResponse.getBattery());
        }catch(Exception e){
        }
        // Arguments are positional. uuid, major, minor, password and latest_activity start empty,
        // and updating and scanned start at 0.
        return new DopBeacon(badgeResponse.getBadgeId(), badgeResponse.getSerial(),
                badgeResponse.getBadgeName(), battery,
                badgeResponse.getBrand(), badgeResponse.getModel(),
                "",
                "","","", "", firmware, 0, 0);
    }
}
