// Stands in for the app's back end (not available here): the in-memory records of the stand-in server, and
// the fee rule (the same formula as the app's utils/FeeCalculator).
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class Model {

    private Model() {
    }

    static final class Member {
        String id, mobile, md5, fullname, imgurl, realname, idcardno, idcardurl1, idcardurl2;
        int sex = 1, isreal;
        BigDecimal balance = BigDecimal.ZERO;
    }

    static final class Fee {
        String id, timeunit;
        int feetype;
        Integer firstcount;
        BigDecimal firstfee, unitfee;

        /** The fee of a stay, as FeeCalculator.calculateFee computes it: per minute when timeunit is "0", else per hour. */
        BigDecimal of(long fromMs, long toMs) {
            long ms = toMs - fromMs;
            long minutes = ms / 60000;
            if ("0".equals(timeunit)) {
                if (firstcount == null || firstfee == null) return BigDecimal.ZERO;
                if (minutes <= firstcount) return firstfee;
                return firstfee.add(unitfee.multiply(BigDecimal.valueOf(minutes - firstcount)));
            }
            if (minutes / 60 == 0 && minutes > 0) return minutes <= firstcount ? firstfee : unitfee;
            if (minutes <= firstcount) return firstfee;
            long unitMinutes = (ms - firstcount * 60000L) / 60000;
            long hours = unitMinutes / 60;
            if (unitMinutes - hours * 60 > 0) hours++;
            return unitfee.multiply(BigDecimal.valueOf(hours));
        }
    }

    static final class Station {
        String id, svrId, name, address, freehour, unit, feememo, feeId;
        double lat, lng;
        BigDecimal bespeakfee;
        final List<Space> spaces = new ArrayList<>();
        final List<CardProduct> cards = new ArrayList<>();
    }

    static final class Space {
        String id, code, floor, parent, mac, lsid;
        Station station;
    }

    static final class CardProduct {
        String id;
        int days;
        BigDecimal amount;
        Station station;
    }

    /** A reservation; status is bespeakstatus: 0 unpaid, 1 paid (lock rising), 3 booked, 2 used, -1 cancelled, -2 expired. */
    static final class Reservation {
        String id, code, memberId;
        Space space;
        BigDecimal amount;
        int status;
        long startMs, endMs, modifyMs, paidMs;
    }

    /** A parking order; status is orderstatus: 1 parking, 4 unpaid, 6 paid. upMs is 0 while the car is parked. */
    static final class ParkOrder {
        String id, code, memberId;
        Space space;
        BigDecimal deposit, total, pay;
        int status;
        long downMs, upMs;
        boolean lockFailed, billShown;
    }

    static final class CardOrder {
        String id, memberId;
        CardProduct card;
        int status;
    }

    static final class Recharge {
        String id, memberId;
        BigDecimal amount;
        int paystatus;
    }

    static final class Vehicle {
        String id, memberId, plate;
        int istemp;
    }

    static final class MemberCard {
        String memberId;
        Station station;
        long endMs;
    }

    /** A consumption record; type 1 reservation deposit, 2 parking bill, 3 recharge, 4 long-term card. */
    static final class Record {
        String memberId, amount;
        int type;
        long timeMs;
    }
}
