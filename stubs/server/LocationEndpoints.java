// Stand-in for the bank's branch and ATM locator, part of the stand-in server (BankServer).
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The locator the app asks with LocationDetailRequest: the FI's branches and ATMs near a point
 * (latitude and longitude) or near the places an address search names, nearest first, as the XML
 * that LocationDataContainer reads. Open to everyone (the locator works before sign-in).
 */
public final class LocationEndpoints {

    /** One branch or ATM. Hours: one "Day=hours" entry per open day. */
    public static final class Place {
        final String type, name, address, city, state, postal, phone;
        final double latitude, longitude;
        final List<String> services;
        final List<String> hours;

        Place(String type, String name, String address, String city, String state, String postal, String phone,
              double latitude, double longitude, List<String> services, List<String> hours) {
            this.type = type;
            this.name = name;
            this.address = address;
            this.city = city;
            this.state = state;
            this.postal = postal;
            this.phone = phone;
            this.latitude = latitude;
            this.longitude = longitude;
            this.services = services;
            this.hours = hours;
        }
    }

    public final List<Place> places = new ArrayList<>();

    private LocationEndpoints() {
        List<String> weekdays = Arrays.asList("MONDAY=9:00 AM - 5:00 PM", "TUESDAY=9:00 AM - 5:00 PM",
                "WEDNESDAY=9:00 AM - 5:00 PM", "THURSDAY=9:00 AM - 5:00 PM", "FRIDAY=9:00 AM - 6:00 PM");
        places.add(new Place("Branch", "Main Street Branch", "100 Main St", "Springfield", "IL", "62701", "2175550100",
                39.7990, -89.6440, Arrays.asList("Safe Deposit Boxes", "Notary"), weekdays));
        places.add(new Place("ATM", "Capitol Square ATM", "2 Capitol Ave", "Springfield", "IL", "62701", null,
                39.7980, -89.6500, Arrays.asList("Deposit Taking"), new ArrayList<>()));
        places.add(new Place("Branch", "Lakeside Branch", "45 Lake Shore Dr", "Chatham", "IL", "62629", "2175550145",
                39.6760, -89.7040, Arrays.asList("Drive-Up"), Arrays.asList("MONDAY=9:00 AM - 4:00 PM", "SATURDAY=9:00 AM - 12:00 PM")));
    }

    static LocationEndpoints register(BankServer server) {
        LocationEndpoints locator = new LocationEndpoints();
        server.route("GET", "/v1/fis/{fiid}/locations", locator::find);
        return locator;
    }

    private BankServer.Reply find(BankServer.Call call) {
        List<Place> found = new ArrayList<>();
        double[] start = null;
        String search = call.query.get("search");
        if (call.query.containsKey("latitude") && call.query.containsKey("longitude")) {
            start = new double[]{Double.parseDouble(call.query.get("latitude")), Double.parseDouble(call.query.get("longitude"))};
            for (Place place : places) {
                if (miles(start, place) <= 50) {
                    found.add(place);
                }
            }
        } else if (search != null && !search.trim().isEmpty()) {
            for (Place place : places) {
                String text = (place.name + " " + place.address + " " + place.city + " " + place.state + " " + place.postal).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : search.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                    all &= text.contains(word);
                }
                if (all) {
                    found.add(place);
                }
            }
            // The search point is the first place the words name; the others near it come after it.
            if (!found.isEmpty()) {
                start = new double[]{found.get(0).latitude, found.get(0).longitude};
            }
        }
        final double[] from = start;
        if (from != null) {
            found.sort(Comparator.comparingDouble(p -> miles(from, p)));
        }
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><locations>");
        if (from != null) {
            xml.append("<startLatitude>").append(from[0]).append("</startLatitude><startLongitude>").append(from[1]).append("</startLongitude>");
        }
        for (Place p : found) {
            xml.append("<location><locationType>").append(p.type).append("</locationType><locationName>").append(text(p.name))
                    .append("</locationName><addressLine>").append(text(p.address)).append("</addressLine><cityName>").append(text(p.city))
                    .append("</cityName><stateCode>").append(p.state).append("</stateCode><postalCode>").append(p.postal).append("</postalCode>");
            if (p.phone != null) {
                xml.append("<phoneNumber>").append(p.phone).append("</phoneNumber>");
            }
            xml.append("<latitude>").append(p.latitude).append("</latitude><longitude>").append(p.longitude).append("</longitude>");
            if (from != null) {
                xml.append(String.format(Locale.ROOT, "<distance>%.1f</distance><distanceUnit>mi</distanceUnit>", miles(from, p)));
            }
            xml.append("<services>");
            for (String service : p.services) {
                xml.append("<service>").append(text(service)).append("</service>");
            }
            xml.append("</services><weekTimings>");
            for (String day : p.hours) {
                String[] parts = day.split("=", 2);
                xml.append("<weekDay><dayName>").append(parts[0]).append("</dayName><timing>").append(parts[1]).append("</timing></weekDay>");
            }
            xml.append("</weekTimings></location>");
        }
        return new BankServer.Reply(200, "application/xml", xml.append("</locations>").toString());
    }

    /** Great-circle distance in miles. */
    static double miles(double[] from, Place to) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1, dLon = Math.toRadians(to.longitude - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
