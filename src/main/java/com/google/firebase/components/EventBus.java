/*
 * Routes events to handlers registered per event type, each handler with its own Executor. Until
 * publishPendingEvents runs, publish only queues events. That call sets the queue to null under
 * the lock and replays the queued events, after which publish looks up the handlers for the
 * event's type and submits one task per handler to that handler's executor. Handler maps are
 * ConcurrentHashMaps, so delivery can iterate them outside the lock while subscribe and
 * unsubscribe change them.
 */
package com.google.firebase.components;

import androidx.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class EventBus implements Publisher, Subscriber {
   @GuardedBy("this")
   private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribersByType;
   /**
    * Non-null only until publishPendingEvents; after that it stays null, which switches publish
    * from queuing to delivering.
    */
   @GuardedBy("this")
   private Queue<Event<?>> pendingEvents;
   private final Executor defaultExecutor;

   EventBus(Executor executor) {
      this.subscribersByType = new HashMap();
      this.pendingEvents = new ArrayDeque();
      this.defaultExecutor = executor;
   }

   public void publish(Event<?> event) {
      Preconditions.checkNotNull(event);
      synchronized(this) {
         // Queued events are replayed from the ArrayDeque front to back, so they keep their
         // arrival order.
         if (this.pendingEvents != null) {
            this.pendingEvents.add(event);
            return;
         }
      }

      // The entry set is a live view of a ConcurrentHashMap iterated outside the lock, so handlers
      // added or removed meanwhile may or may not be seen.
      Iterator iterator = this.getSubscribers(event).iterator();

      while(iterator.hasNext()) {
         Entry<EventHandler<Object>, Executor> entry = (Entry)iterator.next();
         entry.getValue().execute(zzi.zza(entry, event));
      }

   }

   // Delivers the event to the subscriber's handler.
   static void notifySubscriber(Entry entry, Event event) {
      ((EventHandler)entry.getKey()).handle(event);
   }

   private synchronized Set<Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
      Map<EventHandler<Object>, Executor> handlers = this.subscribersByType.get(event.getType());
      // An unregistered type yields an empty set, so publishing an event that has no subscribers
      // does nothing.
      return (Set)(handlers == null ? Collections.emptySet() : handlers.entrySet());
   }

   public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      Preconditions.checkNotNull(executor);
      // Because the map is keyed by handler, subscribing the same handler twice for a type
      // replaces its executor rather than adding a second delivery.
      if (!this.subscribersByType.containsKey(type)) {
         this.subscribersByType.put(type, new ConcurrentHashMap());
      }

      ((Map)this.subscribersByType.get(type)).put(handler, executor);
   }

   /**
    * Uses the executor passed to the constructor.
    */
   public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
      this.subscribe(type, this.defaultExecutor, handler);
   }

   public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      if (this.subscribersByType.containsKey(type)) {
         ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.subscribersByType.get(type);
         handlers.remove(handler);
         // Removing the empty map returns this type to the empty-set path in getSubscribers.
         if (handlers.isEmpty()) {
            this.subscribersByType.remove(type);
         }
      }

   }

   final void publishPendingEvents() {
      Queue<Event<?>> events = null;
      synchronized(this) {
         if (this.pendingEvents != null) {
            events = this.pendingEvents;
            // Setting the field to null inside the lock makes later publish calls deliver
            // directly, and it leaves a second call nothing to replay.
            this.pendingEvents = null;
         }
      }

      if (events != null) {
         Iterator iterator = events.iterator();

         while(iterator.hasNext()) {
            Event<?> event = (Event)iterator.next();
            // With pendingEvents now null, publish delivers each event instead of queuing it
            // again.
            this.publish(event);
         }
      }

   }
}
