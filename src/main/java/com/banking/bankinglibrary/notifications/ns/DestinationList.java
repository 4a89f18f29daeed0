/*
 * Holds destinations for XML exchange. Simple XML maps the class to a Destinations root element,
 * and because the list is inline each destination is written as a direct child. Every method that
 * reads or changes the list holds mLock while doing so, since the backing ArrayList is not
 * synchronized itself. Lookups scan in insertion order and return the first match, or null.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 这个类用于表示目标。
 */
@Root(name = "Destinations", strict = false)
@Namespace(reference = "http://schema.notifications.example/domain/banking/notification/v2", prefix = "ns1")
public class DestinationList {

    /**
     * 这个目标ArrayList用于保持目标彼此。
     */
    @ElementList(inline = true, name = "Destinations")
    @Namespace(prefix = "ns1")
    private List<Destination> mDestinations = new ArrayList<>();

    /**
     * 使用此对象锁保护同步方法。
     */
    public final Object mLock = new Object();

    /**
     * 此方法用于向DestinationList对象添加目标。
     */
    public void addDestination(Destination destination) {
        synchronized (mLock) {
            mDestinations.add(destination);
        }
    }

    /**
     * 这个方法用于清除DestinationList对象中的所有目标。
     */
    public void clearDestinations() {
        synchronized (mLock) {
            mDestinations.clear();
        }
    }

    /**
     * 此方法用于在DestinationList对象中按给定目的地的协议和联系信息在DestinationList对象中查找目的地
     */
    public Destination findDestination(Destination.Protocol protocol, String contactInfo) {
        // A null or empty contact info returns null without scanning, so it never matches a stored
        // destination.
        if (!TextUtils.isEmpty(contactInfo)) {
            synchronized (mLock) {
                Destination retVal = null;
                // The loop condition stops at the first match, so any later duplicates are
                // ignored.
                for (Iterator<Destination> it = mDestinations.iterator(); retVal == null && it.hasNext(); ) {
                    Destination item = it.next();
                    // Protocol is compared by identity, and contact info with a null-tolerant
                    // equals.
                    if (item.getProtocol() == protocol && TextUtils.equals(item.getContactInfo(), contactInfo)) {
                        retVal = item;
                    }
                }
                return retVal;
            }
        }
        return null;
    }

    /**
     * 此方法用于在DestinationList中按id查找目标。
     */
    public Destination findDestinationById(String id) {
        if (!TextUtils.isEmpty(id)) {
            synchronized (mLock) {
                Destination retVal = null;
                for (Iterator<Destination> it = mDestinations.iterator(); retVal == null && it.hasNext(); ) {
                    Destination item = it.next();
                    // Every stored destination must have a non-null id here, because getId() is
                    // the receiver of equals.
                    if (item.getId().equals(id)) {
                        retVal = item;
                    }
                }
                return retVal;
            }
        }
        return null;
    }

    /**
     * 此方法将从DestinationList中删除目标
     */
    public void removeDestinationById(String id) {
        synchronized (mLock) {
            // Removes only the first destination with this id; an id that is not found leaves the
            // list unchanged.
            for (Iterator<Destination> it = mDestinations.iterator(); it.hasNext(); ) {
                Destination item = it.next();
                if (item.getId().equals(id)) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * 此方法用于获取DestinationList中存在的destinations的总数。
     *
     * @return The total number of destinations.
     */
    public int getDestinationCount() {
        synchronized (mLock) {
            return mDestinations.size();
        }
    }

    @Override
    public String toString() {
        // Formatted under the lock so the list cannot change while its elements are printed.
        synchronized (mLock) {
            return "Destinations{" +
                    "mDestinations=" + mDestinations.toString() + "}";
        }
    }
}
