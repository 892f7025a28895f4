/*
 * Holds the constant state shared by ChannelListContent drawables: an array of child drawables, a
 * sparse map of constant states for children not yet created, a state set per child, and cached
 * size values. The copy constructor turns each source child that has a constant state into a
 * pending entry, so getChild or createAllDrawables later builds a fresh drawable from it. addChild
 * grows storage and clears the cached size flags, and computeConstantSize creates every pending
 * child before measuring. The copy constructor shares channelstatus, reasonConstant and
 * appendTerminal with the source by reference instead of copying them.
 */
package app.drawable2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.StateSet;

import app.collection.ArrayMarkers;
import app.collection.IntKeyedArray;
import app.collection.KeyTable;
import app.util.ArraySearch;

/**
 * Constant state shared by {@link ChannelListContent} instances: the child drawables, the
 * constant states of children not yet created, and cached size information.
 */
public final class DrawableState extends Drawable.ConstantState {

  public boolean useFourX = false;
  public boolean hasFourXState = false;
  public boolean applyPendingSize = true;
  public int sizeAdaptive = 0;
  public int prefix = 0;
  /**
   * Installed as the callback of every child added or created here, so children report
   * invalidation to the owning drawable.
   */
  public final ChannelListContent callback;
  public Resources resources;
  public int currentDensity;
  public int changingConfigurations;
  public int childChangingConfigurations;
  public boolean hasViewType;
  public boolean hasViewSizes;
  public int layoutDirection;
  public boolean autoMirrored;
  public ColorFilter colorFilter;
  public boolean hasColorFilter;
  public ColorStateList tintList;
  public PorterDuff.Mode tintMode;
  public boolean hasTintList;
  public boolean hasTintMode;
  public Rect rect;
  /**
   * True while rect holds a valid cached value; addChild clears both together.
   */
  public boolean stateFile;
  /**
   * Largest intrinsic width among children, set by computeConstantSize; the next three fields hold
   * the largest intrinsic height, minimum width and minimum height.
   */
  public int defaultFlags12Range;
  public int emergencyFlags12Range;
  public int noHistoryFlags12Range;
  public int timelineClearedFlags12Range;
  /**
   * True once the four size fields above are computed; addChild resets it.
   */
  public boolean stateObservation;
  public int maxUserStream;
  public boolean stateSize;
  public boolean stateSTabEvents;
  /**
   * Child drawables by index; only slots below frameCount are in use, and such a slot stays null
   * while its constant state waits in resources2Receiver.
   */
  public Drawable[] resources2;
  public int frameCount;
  /**
   * Maps a child index to the constant state of a child not yet created; set to null once nothing
   * is pending.
   */
  public SparseArray resources2Receiver;
  /**
   * State set per child, grown by addChild alongside resources2 so indexes stay aligned; read by
   * indexOfStateSet.
   */
  public int[][] channelstatus;
  public KeyTable reasonConstant;
  public IntKeyedArray appendTerminal;

  public DrawableState(DrawableState sourceState, ChannelListContent newDrawable, Resources res) {
    super();
    int pixelDensity;
    this.callback = newDrawable;
    // A supplied Resources wins; otherwise the source's Resources are kept, or null with no
    // source.
    this.resources = res != null ? res : sourceState != null ? sourceState.resources : null;
    if (sourceState != null) {
      pixelDensity = sourceState.currentDensity;
    } else {
      pixelDensity = 0;
    }
    int densityDPI = ChannelListContent.densityDpi;
    // A supplied Resources overrides the density inherited from the source.
    if (res != null) {
      pixelDensity = res.getDisplayMetrics().densityDpi;
    }
    // Fall back to the default density when none is known.
    if (pixelDensity == 0) {
      pixelDensity = 160;
    }
    this.currentDensity = pixelDensity;
    if (sourceState == null) {
      this.resources2 = new Drawable[10];
      this.frameCount = 0;
    } else {
      this.changingConfigurations = sourceState.changingConfigurations;
      this.childChangingConfigurations = sourceState.childChangingConfigurations;
      this.hasViewType = true;
      this.hasViewSizes = true;
      this.useFourX = sourceState.useFourX;
      this.hasFourXState = sourceState.hasFourXState;
      this.applyPendingSize = sourceState.applyPendingSize;
      this.layoutDirection = sourceState.layoutDirection;
      this.sizeAdaptive = sourceState.sizeAdaptive;
      this.prefix = sourceState.prefix;
      this.autoMirrored = sourceState.autoMirrored;
      this.colorFilter = sourceState.colorFilter;
      this.hasColorFilter = sourceState.hasColorFilter;
      this.tintList = sourceState.tintList;
      this.tintMode = sourceState.tintMode;
      this.hasTintList = sourceState.hasTintList;
      this.hasTintMode = sourceState.hasTintMode;
      // Sizes and padding only carry over when the density is unchanged.
      if (sourceState.currentDensity == pixelDensity) {
        if (sourceState.stateFile) {
          // Copied into a new Rect so later changes to one state's rect do not show in the other.
          this.rect = sourceState.rect != null ? new Rect(sourceState.rect) : null;
          this.stateFile = true;
        }
        if (sourceState.stateObservation) {
          this.defaultFlags12Range = sourceState.defaultFlags12Range;
          this.emergencyFlags12Range = sourceState.emergencyFlags12Range;
          this.noHistoryFlags12Range = sourceState.noHistoryFlags12Range;
          this.timelineClearedFlags12Range = sourceState.timelineClearedFlags12Range;
          this.stateObservation = true;
        }
      }
      // The stateSize value carries over whatever the density, unlike the padding and size fields
      // above.
      if (sourceState.stateSize) {
        this.maxUserStream = sourceState.maxUserStream;
        this.stateSize = true;
      }
      if (sourceState.stateSTabEvents) {
        this.stateSTabEvents = true;
      }
      Drawable[] sourceDrawables = sourceState.resources2;
      // New array of the source's capacity; slots stay null for children that will be rebuilt from
      // their constant state.
      Drawable[] drawables = new Drawable[sourceDrawables.length];
      this.resources2 = drawables;
      this.frameCount = sourceState.frameCount;
      SparseArray sourceDrawableMap = sourceState.resources2Receiver;
      if (sourceDrawableMap != null) {
        // Cloning keeps children the source had not yet created pending here as well.
        this.resources2Receiver = sourceDrawableMap.clone();
      } else {
        this.resources2Receiver = new SparseArray<Drawable.ConstantState>(this.frameCount);
      }
      int frameCount = this.frameCount;
      // A source child with a constant state becomes a pending entry, so this state gets its own
      // drawable later; one without is shared by reference. Example: with three source children
      // where only child 1 lacks a constant state, slots 0 and 2 stay pending and slot 1 holds the
      // same Drawable object as the source.
      for (int i2 = 0; i2 < frameCount; ++i2) {
        Drawable source = sourceDrawables[i2];
        if (source != null) {
          Drawable.ConstantState constantState = source.getConstantState();
          if (constantState != null) {
            this.resources2Receiver.put(i2, constantState);
          } else {
            this.resources2[i2] = sourceDrawables[i2];
          }
        }
      }
    }
    if (sourceState == null) {
      // Sized to match resources2, which is 10 slots for a new state.
      this.channelstatus = new int[this.resources2.length][];
    } else {
      // Shared with the source, not copied; addChild replaces this state's array only when it
      // grows.
      this.channelstatus = sourceState.channelstatus;
    }
    if (sourceState == null) {
      this.reasonConstant = new KeyTable(null);
      this.appendTerminal = new IntKeyedArray(0);
    } else {
      this.reasonConstant = sourceState.reasonConstant;
      this.appendTerminal = sourceState.appendTerminal;
    }
  }

  /**
   * Adds the given child to this state and returns its index.
   *
   * @param drawable The drawable to add.
   * @return The index of the added child.
   */
  public final int addChild(Drawable drawable) {
    int index;

    index = this.frameCount;
    // Grows both arrays by 10 slots when full; with 10 children, the next add makes arrays of 20
    // and copies the first 10 entries.
    if (index >= resources2.length) {
      int N = index + 10;
      Drawable[] nd = new Drawable[N];
      Drawable[] od = resources2;
      if (od != null) {
        System.arraycopy(od, 0, nd, 0, index);
      }
      resources2 = nd;

      int[][] dm = new int[N][];
      System.arraycopy(channelstatus, 0, dm, 0, index);
      channelstatus = dm;
    }

    // mutate keeps changes to this child from reaching other drawables that share its constant
    // state; the child starts hidden and reports to the owning drawable.
    drawable.mutate();
    drawable.setVisible(false, true);
    drawable.setCallback(this.callback);
    resources2[index] = drawable;
    frameCount++;
    // Merges the child's mask into the running union that getChangingConfigurations reports.
    int addChanging = childChangingConfigurations | drawable.getChangingConfigurations();
    childChangingConfigurations = addChanging;
    // A new child can change sizes and padding, so every cached value and its flag is cleared and
    // must be computed again.
    stateSize = false;
    stateSTabEvents = false;
    rect = null;
    stateFile = false;
    stateObservation = false;
    hasViewType = false;
    return index;
  }

  public final void computeConstantSize() {
    this.stateObservation = true;
    // Pending children are created first because the loop below calls methods on every slot below
    // frameCount.
    createAllDrawables();
    int N = this.frameCount;
    Drawable[] drawables = this.resources2;
    // Intrinsic sizes start at -1, the value Drawable reports for no intrinsic size, while minimum
    // sizes start at 0. With child widths 24 and -1 the result is 24; if no child has an intrinsic
    // width it stays -1.
    this.defaultFlags12Range = -1;
    this.emergencyFlags12Range = -1;
    this.noHistoryFlags12Range = 0;
    this.timelineClearedFlags12Range = 0;
    for (int i = 0; i < N; i++) {
      Drawable dr = drawables[i];
      int s = dr.getIntrinsicWidth();
      if (s > this.defaultFlags12Range) {
        this.defaultFlags12Range = s;
      }
      s = dr.getIntrinsicHeight();
      if (s > this.emergencyFlags12Range) {
        this.emergencyFlags12Range = s;
      }
      s = dr.getMinimumWidth();
      if (s > this.noHistoryFlags12Range) {
        this.noHistoryFlags12Range = s;
      }
      s = dr.getMinimumHeight();
      if (s > this.timelineClearedFlags12Range) {
        this.timelineClearedFlags12Range = s;
      }
    }
  }

  public final void createAllDrawables() {
    if (this.resources2Receiver == null) {
      return;
    }
    int count = this.resources2Receiver.size();
    for (int i = 0; i < count; i++) {
      int index = this.resources2Receiver.keyAt(i);
      Drawable.ConstantState cs = (Drawable.ConstantState) this.resources2Receiver.valueAt(i);
      Drawable[] drawables = this.resources2;
      Resources res = this.resources;
      // Each pending child is built with this state's Resources, given the layout direction,
      // mutated and attached to the callback, matching how getChild creates a single child.
      Drawable dr = cs.newDrawable(res);
      dr.setLayoutDirection(this.layoutDirection);
      dr = dr.mutate();
      dr.setCallback(this.callback);
      drawables[index] = dr;
    }
    // Dropping the map records that no child is pending any more.
    this.resources2Receiver = null;
  }

  @Override
  public final boolean canApplyTheme() {
    int N = this.frameCount;
    Drawable[] drawables = this.resources2;
    for (int i = 0; i < N; i++) {
      Drawable d = drawables[i];
      // A child not yet created is asked through its pending constant state, so this check does
      // not create it.
      if (d == null) {
        Drawable.ConstantState cs = (Drawable.ConstantState) this.resources2Receiver.get(i);
        if (cs != null && cs.canApplyTheme()) {
          return true;
        }
      } else {
        if (d.canApplyTheme()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the child at the given index.
   *
   * @param index The index of the child to return.
   * @return The child at the given index.
   */
  public final Drawable getChild(int index) {
    Drawable result = this.resources2[index];
    if (result != null) {
      return result;
    }
    // Otherwise, create child from its constant state.
    if (this.resources2Receiver != null) {
      // Creates the child from its pending constant state, stores it and removes the entry; the
      // map is dropped once empty so later calls skip this lookup.
      int key = this.resources2Receiver.indexOfKey(index);
      if (key >= 0) {
        Drawable.ConstantState cs = (Drawable.ConstantState) this.resources2Receiver.valueAt(key);
        Drawable[] drawables = resources2;
        Resources res = this.resources;
        Drawable dr = cs.newDrawable(res);
        dr.setLayoutDirection(this.layoutDirection);
        dr = dr.mutate();
        dr.setCallback(this.callback);
        drawables[index] = dr;
        this.resources2Receiver.removeAt(key);
        if (this.resources2Receiver.size() == 0) {
          this.resources2Receiver = null;
        }
        return dr;
      }
    }
    // Null for a slot that is empty with nothing pending for it; an index at or past
    // resources2.length throws instead.
    return null;
  }

  /**
   * Returns the value stored for the given key.
   *
   * @param index The key to look up.
   * @return The stored value, or 0 for a negative or absent key.
   */
  public final int getMappedIndex(int index) {
    if (index < 0) {
      return 0;
    }

    IntKeyedArray mappings = this.appendTerminal;
    Object value = 0;
    // A non-negative position from the search is a hit; an entry marked REMOVED counts as absent
    // and leaves the result at 0.
    int position = ArraySearch.binarySearch(mappings.size, index, mappings.keys);
    if (position >= 0) {
      Object found = mappings.values[position];
      if (found != ArrayMarkers.REMOVED) {
        value = found;
      }
    }
    // Unboxed as Integer, so present values in appendTerminal must be Integer objects.
    return (Integer) value;
  }

  /**
   * @param stateSet An array of state configurations.
   * @return The index of the first child whose state set matches, or -1 if none does.
   */
  public final int indexOfStateSet(int[] stateSet) {
    // The first match wins, so child order decides priority; a child with an empty state set
    // matches any input and hides every child after it.
    int[][] stateSets = this.channelstatus;
    int count = this.frameCount;
    for (int i = 0; i < count; i++) {
      if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final int getChangingConfigurations() {
    // Combines this state's own mask with the union of child masks gathered in addChild.
    return this.changingConfigurations | this.childChangingConfigurations;
  }

  @Override
  public final Drawable newDrawable() {
    // Each call builds a new ChannelListContent around this same state object; the overload below
    // also passes Resources along.
    return new ChannelListContent(this, null);
  }

  @Override
  public final Drawable newDrawable(Resources res) {
    return new ChannelListContent(this, res);
  }
}
