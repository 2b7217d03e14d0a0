/*
 * Keeps up to a fixed number of calls in an array indexed by UI call id, and is shared through a
 * lazily created singleton with 8 slots. addCall searches round-robin from the slot after the one
 * last filled, takes the first empty or inactive slot, and stamps the call with that index and a
 * start time. removeCall clears a slot only while it still holds that exact call. getActiveCalls
 * and getAllCalls return new lists, so callers can iterate without touching the array.
 */
package app.call.param;

import app.core.pnas.call.param.PnasCall2;

import app.util2.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public final class CallContextMap
{

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built map to other
     * threads.
     */
    public volatile static CallContextMap    INSTANCE;

    public final int                         size;

    public final PnasCall2[]                  callArray;

    /**
     * Slot most recently filled. It is -1 when the map is new or cleared, so the next search
     * starts at slot 0.
     */
    public int                               lastIndex;

    public CallContextMap(int p_size)
    {
        this.size = p_size;
        this.callArray = new PnasCall2[size];

        lastIndex = -1;
    }

    public static CallContextMap getInstance()
    {
        if (INSTANCE == null)
        {
            synchronized (CallContextMap.class)
            {
                if (INSTANCE == null)
                {
                    INSTANCE = new CallContextMap(8);
                }
            }
        }
        return INSTANCE;
    }

    // add call to the first free slot after the last used one
    public synchronized int addCall(PnasCall2 p_call)
    {
        int newCallIndex;

        newCallIndex = (lastIndex + 1) % size;
        // The loop stops on reaching lastIndex, so that slot itself is not tried. With size 8 and
        // lastIndex 3, slots 4, 5, 6, 7, 0, 1, 2 are tried in that order. If all of them hold
        // active calls, the method returns -1.
        for (int index = newCallIndex; index != lastIndex; index = (index + 1) % size)
        {
            // a slot stays occupied while its call reports isCallActive()
            if (callArray[index] == null || !callArray[index].isCallActive())
            {
                p_call.setUiCallId(index);
                p_call.setCallStartTime(System.currentTimeMillis());
                // An inactive call already in the slot is replaced without being destroyed or
                // removed first.
                this.callArray[index] = p_call;
                // update lastIndex
                lastIndex = index;
                newCallIndex = index;
                LogUtil2.debug("CallContextMap", "input call " + index + " to callMap");
                return newCallIndex;
            }
        }
        LogUtil2.error("CallContextMap", "callMap is full");
        return -1;
    }

    public synchronized void removeCall(PnasCall2 p_call)
    {
        // Calls that were never placed or have an out-of-range id are ignored.
        if (p_call == null || p_call.getUiCallId() < 0)
        {
            return;
        }

        if (p_call.getUiCallId() >= callArray.length)
        {
            return;
        }

        // The identity check stops an old call from clearing a slot that addCall has since given
        // to a newer call.
        if (callArray[p_call.getUiCallId()] == p_call)
        {
            callArray[p_call.getUiCallId()] = null;
            LogUtil2.debug("CallContextMap", "remove call " + p_call.getUiCallId() + " to callMap");
        }
    }

    // get the call stored under the given index
    public PnasCall2 getCall(int p_cid)
    {
        // Returns null for ids outside 0 to size - 1, and also for an empty slot.
        if (this.size <= p_cid || p_cid < 0)
        {
            LogUtil2.error("CallContextMap", "invalid call id");
            return null;
        }
        LogUtil2.debug("CallContextMap", "get call" + p_cid);
        return this.callArray[p_cid];
    }

    public List<PnasCall2> getActiveCalls()
    {
        List<PnasCall2> result = new ArrayList<>();
        PnasCall2 pnasCall;

        synchronized(callArray)
        {
            for (int i = 0; i < size; i++)
            {
                pnasCall = callArray[i];
                if (pnasCall != null && pnasCall.isCallActive())
                {
                    result.add(pnasCall);
                }
            }
        }

        return result;
    }

    public List<PnasCall2> getAllCalls()
    {
        List<PnasCall2> result = new ArrayList<>();
        PnasCall2 pnasCall;

        synchronized(callArray)
        {
            for (int i = 0; i < size; i++)
            {
                pnasCall = callArray[i];
                if (pnasCall != null)
                {
                    result.add(pnasCall);
                }
            }
        }

        return result;
    }

    public void terminateAllCalls()
    {
        // Iterates a snapshot list, so the loop does not depend on the array while each destroy()
        // runs.
        List<PnasCall2> calls = getActiveCalls();
        for (int i = 0; i < calls.size(); i++)
        {
            calls.get(i).destroy();
        }
    }

    /**
     * Drops every reference without destroying the calls, and resets lastIndex so the next addCall
     * starts at slot 0.
     */
    public synchronized void clear()
    {
        if (callArray != null)
        {
            for (int i = 0; i < size; i++)
            {
                if (callArray[i] != null)
                {
                    callArray[i] = null;
                }
            }
        }
        lastIndex = -1;

        LogUtil2.debug("CallContextMap", "clear callMap");
    }

}
