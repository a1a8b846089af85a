/*
 * Checks that two ordered activities hand over a location. orderingCheck accepts a pair when the
 * earlier activity has a destination and the later one a stationary location, or when the earlier
 * has a stationary location and the later a start location. A failed check stores the pair and a
 * message; viewUpdated draws the pair as a connecting line in the task view, and getText returns
 * the message. Parameter and child checks always pass.
 */
package garterio.scenarios.standard;

import garterio.activities.Activity;
import garterio.activities.ActivityConsistencyCheck;
import garterio.activities.parameters.ActivityParameter;
import garterio.activities.parameters.LocationParameter;
import garterio.activities.parameters.Parameter;
import garterio.constraints.StandardConstraint;
import garterio.constraints.TextCritic;
import garterio.gui.TaskView;
import garterio.gui.View;
import garterio.misc.Predicate;
import garterio.misc.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class CorrectOrdering extends StandardConstraint implements ActivityConsistencyCheck,
    TextCritic {

  private static final long serialVersionUID = 1L;
  private Activity inconsistentBeforeActivity;
  private Activity inconsistentAfterActivity;
  private String information;

  public CorrectOrdering() {
    // Registers this instance through Activity's static addStaticConsistencyChecker at
    // construction.
    Activity.addStaticConsistencyChecker(this);
  }

  @Override
  public <T> boolean paramValueCheck(Activity a, Parameter<T> p, T newValue) {
    return true;
  }

  @Override
  public boolean childOfCheck(Activity parentActivity, Activity child) {
    return true;
  }

  @Override
  public boolean orderingCheck(Activity beforeActivity, Activity afterActivity) {
    boolean case1 = checkCase1(beforeActivity, afterActivity);
    boolean case2 = checkCase2(beforeActivity, afterActivity);
    // Example: a DispatchActivity (start and destination) before a FirstAidActivity (stationary)
    // passes by case 1. A DispatchActivity before a RecoverActivity fails, since neither has a
    // stationary location.
    boolean ok = case1 || case2;
    if (!ok) {
      inconsistentBeforeActivity = beforeActivity;
      inconsistentAfterActivity = afterActivity;
      information =
          new StringBuilder(
              "There must be either a an end location or a stationary in ")
              .append(beforeActivity)
              .append(" and a stationary location or a start location in ")
              .append(afterActivity)
              .toString();
    } else {
      // Clearing the pair stops viewUpdated from drawing. information is written only on failure,
      // so getText keeps returning the last failure text, or null before any failure.
      inconsistentBeforeActivity = null;
      inconsistentAfterActivity = null;
    }
    setConsistent(ok);
    return ok;
  }

  /**
   * Create a predicate that checks if 1 parameter has a specific LocationType
   * 
   * @param type The locationType to check for
   * @return A predicate, created on-demand.
   */
  private Predicate<ActivityParameter> createLocationCheck(final LocationParameter.Type type) {
    // Matches only LocationParameter instances of the given type; any other parameter gives false.
    return new Predicate<ActivityParameter>() {
      @Override
      public boolean check(ActivityParameter obj) {
        boolean check = false;
        if (obj instanceof LocationParameter) {
          LocationParameter locParam = (LocationParameter) obj;
          if (locParam.getType() == type) {
            check = true;
          }

        }
        return check;
      }
    };
  }


  /**
   * Case 1: the earlier activity has a destination parameter and the later one a stationary one;
   * only presence counts, and values are not compared.
   */
  private boolean checkCase1(Activity beforeActivity, Activity afterActivity) {

    if (Utils.find(beforeActivity.getParams(), createLocationCheck(LocationParameter.Type.DEST_LOC)) != null
        && Utils.find(afterActivity.getParams(),
            createLocationCheck(LocationParameter.Type.STATIC_LOC)) != null) {
      // there is a before location and an after location
      return true;
    }
    return false;
  }

  /**
   * Case 2: the earlier activity has a stationary location parameter and the later one a start
   * location parameter.
   */
  private boolean checkCase2(Activity beforeActivity, Activity afterActivity) {
    if (Utils.find(beforeActivity.getParams(),
        createLocationCheck(LocationParameter.Type.STATIC_LOC)) != null
        && Utils.find(afterActivity.getParams(),
            createLocationCheck(LocationParameter.Type.ORIG_LOC)) != null) {
      return true;
    }
    return false;
  }

  @Override
  public <T> void paramChanged(Activity activity, Parameter<T> p) {

  }

  @Override
  public String getDescription() {
    return "Ensure that there is a sensible ordering of activities with respect to locations";
  }

  @Override
  protected void initApplicableViews() {
    applicableViews.add(TaskView.class);
  }

  @Override
  public void viewUpdated(View v, Graphics2D g2) {
    // Nothing is drawn unless the last orderingCheck failed and both activities have an area in
    // this view.
    if (inconsistentBeforeActivity == null || inconsistentAfterActivity == null) {
      return;
    }
    Shape before = v.getActivityArea(inconsistentBeforeActivity);
    Shape after = v.getActivityArea(inconsistentAfterActivity);
    if (before == null || after == null) {
      return;
    }
    Color oldColor = g2.getColor();
    g2.setColor(getColor());
    Rectangle area1 = before.getBounds();
    Rectangle area2 = after.getBounds();
    // The line runs from the middle of the earlier activity's right edge to the middle of the
    // later one's left edge; the old colour is restored afterwards.
    g2.drawLine((int) area1.getMaxX(), (int) area1.getCenterY(), (int) area2.getX(), (int) area2.getCenterY());
    g2.setColor(oldColor);
  }

  @Override
  public String getText() {
    return information;
  }


}
