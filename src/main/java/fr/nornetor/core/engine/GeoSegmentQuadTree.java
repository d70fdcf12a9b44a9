package fr.nornetor.core.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Spatial index of segments: each node covers a rectangle and splits into four quarters once it holds
 * too many segments. A segment stays in the deepest node whose rectangle encloses it whole; segments
 * outside the tree's bounds stay in the root.
 */
public class GeoSegmentQuadTree {

    /**
     * A node splits once it holds more than 16 items and is less than 16 levels deep. At the
     * deepest level it keeps any number.
     */
    static final int MAX_ITEMS_PER_NODE = 16;
    static final int MAX_DEPTH = 16;

    private final Node root;

    /**
     * @param bounds area covered by the tree; null or empty bounds cover the whole world
     */
    public GeoSegmentQuadTree(Bounds bounds) {
        // The bounds are copied, so later changes to the caller's object do not move the tree.
        Bounds rootBounds = (bounds == null || bounds.isEmpty())
                ? new Bounds(-90, -180, 90, 180)
                : new Bounds(bounds.minLatitude, bounds.minLongitude, bounds.maxLatitude, bounds.maxLongitude);
        root = new Node(rootBounds, 0);
    }

    public void add(GeoSegmentable segmentable) {
        // The segment's rectangle is taken once, when it is added.
        root.add(new Item(segmentable, segmentable.getSegment().getBounds()));
    }

    /**
     * @param area area to search
     * @return the segments whose enclosing rectangle meets the given area
     */
    public List<GeoSegmentable> search(Bounds area) {
        List<GeoSegmentable> result = new ArrayList<>();
        // Matches go by bounding rectangle, so a result may lie near the area rather than on it.
        root.search(area, result, true);
        return result;
    }

    private static class Item {
        final GeoSegmentable segmentable;
        final Bounds bounds;

        Item(GeoSegmentable segmentable, Bounds bounds) {
            this.segmentable = segmentable;
            this.bounds = bounds;
        }
    }

    private static class Node {
        final Bounds bounds;
        final int depth;
        final List<Item> items = new ArrayList<>();
        Node[] children;

        Node(Bounds bounds, int depth) {
            this.bounds = bounds;
            this.depth = depth;
        }

        void add(Item item) {
            if (children != null) {
                // Only a child enclosing the whole rectangle takes the item. One that straddles a
                // split line stays in this node.
                Node child = childContaining(item.bounds);
                if (child != null) {
                    child.add(item);
                    return;
                }
            }
            items.add(item);
            // Once children exist this node never splits again, however many straddling items it
            // gathers.
            if (children == null && items.size() > MAX_ITEMS_PER_NODE && depth < MAX_DEPTH) {
                split();
            }
        }

        Node childContaining(Bounds itemBounds) {
            for (Node child : children) {
                // Children are tried in order, so a rectangle lying on a shared edge goes to the
                // first that contains it.
                if (child.bounds.contains(itemBounds)) {
                    return child;
                }
            }
            return null;
        }

        void split() {
            double midLat = (bounds.minLatitude + bounds.maxLatitude) / 2;
            double midLng = (bounds.minLongitude + bounds.maxLongitude) / 2;
            children = new Node[]{
                    new Node(new Bounds(bounds.minLatitude, bounds.minLongitude, midLat, midLng), depth + 1),
                    new Node(new Bounds(bounds.minLatitude, midLng, midLat, bounds.maxLongitude), depth + 1),
                    new Node(new Bounds(midLat, bounds.minLongitude, bounds.maxLatitude, midLng), depth + 1),
                    new Node(new Bounds(midLat, midLng, bounds.maxLatitude, bounds.maxLongitude), depth + 1)
            };
            // The items are copied out first, because adding back to the list being iterated would
            // throw ConcurrentModificationException.
            List<Item> kept = new ArrayList<>(items);
            items.clear();
            for (Item item : kept) {
                Node child = childContaining(item.bounds);
                if (child != null) {
                    child.add(item);
                } else {
                    items.add(item);
                }
            }
        }

        void search(Bounds area, List<GeoSegmentable> result, boolean isRoot) {
            // The root is always visited, since it also holds the segments lying outside its bounds.
            if (!isRoot && !bounds.intersects(area)) {
                return;
            }
            for (Item item : items) {
                // Each item is checked on its own rectangle, since a node can meet the area while
                // its items do not.
                if (item.bounds.intersects(area)) {
                    result.add(item.segmentable);
                }
            }
            if (children != null) {
                for (Node child : children) {
                    child.search(area, result, false);
                }
            }
        }
    }
}
