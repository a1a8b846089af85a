/*
 * Holds the program's shared state in static fields: the activity and agent factories, the
 * activity and critic classes, the organization model, every activity, the selected activity and
 * the GUI views. Other classes read and write these fields directly, for example
 * Agent.getActivitiesForAgent scans allActivities and OrganizationModel.generateOrganization uses
 * agentFactory. Static fields are set in textual order when the class is first loaded, so later
 * fields may rely on earlier ones. The static block creates one singleton constraint for each
 * listed critic class while the class loads.
 */
package garterio.misc;

import garterio.activities.Activity;
import garterio.activities.ActivityFactory;
import garterio.activities.parameters.Commanders;
import garterio.communication.Communicator;
import garterio.constraints.ActivityStructureCritic;
import garterio.constraints.AgentMutex;
import garterio.constraints.ConstraintFactory;
import garterio.constraints.FuelLowCritic;
import garterio.constraints.NonSuitableAgent;
import garterio.constraints.ResourceUsageCritic;
import garterio.constraints.StandardConstraint;
import garterio.constraints.TimeCalculator;
import garterio.constraints.TimeParameterOrdering;
import garterio.constraints.TooLongTime;
import garterio.gui.CriticTextArea;
import garterio.gui.GeoView;
import garterio.gui.ResourceView;
import garterio.gui.TimeView;
import garterio.resources.AgentFactory;
import garterio.resources.OrganizationModel;
import garterio.scenarios.standard.CorrectOrdering;
import garterio.scenarios.standard.StandardActivityFactory;
import garterio.scenarios.standard.StandardAgentFactory;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JFrame;

import org.tigris.gef.graph.presentation.DefaultGraphModel;

public class ReferenceHolder {

  public static Boolean monochromeDisplay = true;
	public static ActivityFactory activityFactory = new StandardActivityFactory();
	public static AgentFactory agentFactory = new StandardAgentFactory();
	/**
	 * Depends on activityFactory being set on the line above; moving it above that field would
	 * call getActivityClasses on null.
	 */
	public static ArrayList<Class<? extends Activity>> activityClasses = activityFactory.getActivityClasses();
	/** Holds the classes of the available critics */
	public static ArrayList<Class<? extends StandardConstraint>> constraintClasses = new ArrayList<Class<? extends StandardConstraint>>();
	static {
		constraintClasses.add(TooLongTime.class);
		constraintClasses.add(NonSuitableAgent.class);
		constraintClasses.add(ResourceUsageCritic.class);
		constraintClasses.add(ActivityStructureCritic.class);
		constraintClasses.add(FuelLowCritic.class);
		constraintClasses.add(AgentMutex.class);
		constraintClasses.add(TimeCalculator.class);
		constraintClasses.add(CorrectOrdering.class);
		// Each class in the list is handed to ConstraintFactory.createSingletonConstraint with
		// false, so adding a class to the list also creates its constraint at class load.
		for (Class c : constraintClasses) {
			ConstraintFactory.createSingletonConstraint(c,false);
		}
	}

	public static Communicator communicator;

	public static ArrayList<TimeParameterOrdering> temporalConstraints = new ArrayList<TimeParameterOrdering>();

	/**
	 * OrganizationModel's constructor already stores itself in this field; the assignment here
	 * then stores the same object again.
	 */
	public static OrganizationModel organizationModel = new OrganizationModel();
	/** A hashset of all the activities in the simulation. */
	public static HashSet<Activity> allActivities = new HashSet<Activity>();

	public static transient Activity selectedActivity;

	//GUI related references
	public static transient JFrame topFrame;
	public static transient TimeView timeView;
	public static transient ResourceView resourceView;
	public static transient GeoView geoView;
	public static Commanders commanders = new Commanders();
	static private transient DefaultGraphModel graphModel;

  /**
   * Used by Agent.setPictureFromName as the directory prefix for image files, so it must be set
   * before pictures are loaded.
   */
  public static String resourceDir;
  
  /**
   * Lazily creates the graph model on the first call; every later call returns that same instance.
   */
  public static DefaultGraphModel getGraphModel() {
  	if (graphModel == null) {
  		graphModel = new DefaultGraphModel();
  	}
  	return graphModel;
  }

	public static transient CriticTextArea critiqueInfoArea;
	
}
