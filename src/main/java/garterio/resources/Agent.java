/*
 * Base type for a node in the tree of agents, linking each agent to a parent and children. It
 * holds named parameters, builds a Swing panel from the EXTERNAL ones on first request and
 * notifies listeners when the agent changes. Work on activities goes to contribution calculators
 * looked up by activity class. Suitability for an activity comes from a static table keyed by
 * agent class and activity class. Equality and hashing both use the name, so same-named agents
 * count as one in sets, maps and child lists.
 */
package garterio.resources;

import garterio.activities.Activity;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.AgentChangedListener;
import garterio.activities.parameters.AgentParameter;
import garterio.gui.AgentLabel;
import garterio.gui.ComPlan;
import garterio.gui.StartupProgressWindow;
import garterio.misc.Predicate;
import garterio.misc.ReferenceHolder;
import garterio.misc.Utils;
import garterio.scenarios.standard.AgentParameterName;
import garterio.simulation.AgentSimulationState;
import garterio.simulation.DefaultAgentSimulationState;
import garterio.simulation.SimulationEngine;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class Agent implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Built with the one-argument constructor, so it has no parent and does not touch the splash
   * screen.
   */
  public static Agent dummyAgent = new DefaultAgent("none");
	private Color timeLineColor = Color.BLACK;
  static {

  	dummyAgent.setTimeLineColor(Color.GREEN);
  }
	/**
	 * Outer key is the agent class and inner key the activity class; pairs with no entry count as
	 * FIT in getSuitability.
	 */
	protected static HashMap<Class, HashMap<Class, Suitability>> fitnessMap = new HashMap<Class, HashMap<Class, Suitability>>();
  /**
   * Keyed by the exact activity class; perform looks up only that key, so a subclass with no entry
   * of its own is not served.
   */
  public HashMap<Class, AgentContributionCalculator> missionContributionCalculators = new HashMap<Class, AgentContributionCalculator>();

  private Agent parent = null;
  private ArrayList<Agent> children = new ArrayList<Agent>();
  public String name;
  private ImageIcon picture;
  private transient JPanel panel;
  
  private ArrayList<AgentChangedListener> agentChangedListeners = new ArrayList<AgentChangedListener>();

  /**
   * Keyed by parameter name, so adding a second parameter with the same name replaces the first.
   */
  private HashMap<AgentParameterName, ParameterInAgent<?>> agentParameters = new HashMap<AgentParameterName, ParameterInAgent<?>>();
 
  /** AgentSimulationState state of an agent in simulation*/

	protected transient AgentSimulationState agentSimulationState = new DefaultAgentSimulationState(this);

  public <T> void addParameter(ParameterInAgent<T> param) {
	  agentParameters.put(param.getName(), param);
  }

  /**
   * The lookup uses only the name; c just fixes the return type, and the cast is unchecked. An
   * absent name gives null.
   */
  public <C> ParameterInAgent<C> getParamByClassAndName(Class<C> c, AgentParameterName name) {
	  return (ParameterInAgent<C>) agentParameters.get(name);
  }

  public String toString() {
    return name;
  }

  /**
   * GridLayout(0, 1) means one column with as many rows as there are EXTERNAL parameters. INTERNAL
   * parameters get no row.
   */
  protected void initPanel() {
    panel = new JPanel();
    panel.setLayout(new GridLayout(0, 1));
    for(ParameterInAgent agentParam: agentParameters.values()) {
    	if (agentParam.getType() == ParameterInAgent.Type.EXTERNAL)
    		panel.add(agentParam.getComponent());
    }
    	
	StartupProgressWindow splashScreen = ComPlan.getPlanningTool().getSplashScreen();
	if (splashScreen.isDisplayable())
		splashScreen.actionDone();
	
  }

  /**
   * Scans every activity in ReferenceHolder.allActivities on each call and keeps those that
   * ActivityUtils.agentInActivity links to this agent.
   */
  public ArrayList<Activity> getActivitiesForAgent() {
      return Utils.findAll(ReferenceHolder.allActivities,new Predicate<Activity>() {
	      public boolean check(Activity activity) {
	          return ActivityUtils.agentInActivity(Agent.this, activity);
	      }
	  });
  }

  public void initAgentSimulationState(SimulationEngine engine){
    // The state is transient, so after deserialization it is null and gets rebuilt here.
    if (agentSimulationState == null) {
      agentSimulationState = new DefaultAgentSimulationState(this);
    }
    agentSimulationState.initSimulation(engine);
  }
  
  public AgentSimulationState getAgentSimulationState(){
    return agentSimulationState;
  }
  
  /**
   * Compares toString results, which are the names, so agents of different subclasses with equal
   * names are equal; hashCode uses the name too, keeping the two consistent.
   */
  @Override
  public boolean equals(Object o) {
  	boolean ret = false;
  	if (o instanceof Agent) {
  		Agent agent = (Agent)o;
  		ret = this.toString().equals(agent.toString());
  	}
  	return ret;
  }

  @Override
  public int hashCode() {
  	return name.hashCode();
  }
  
  public Agent(String name) {
    this.name = name;
  }
  
  /**
   * The parent must be non-null, because this agent is added to its children at once; addChild
   * skips the add when a same-named child is already there.
   */
  public Agent(Agent parent, String name) {
    StartupProgressWindow splashScreen = ComPlan.getPlanningTool().getSplashScreen();
	if (splashScreen.isDisplayable())
		splashScreen.newAction("Creating "+name);

	this.name = name;
    this.parent = parent;
    this.parent.addChild(this);
  }

  public void addChild(Agent child) {
    if (!(children.contains(child))) {
      children.add(child);
    }
  }

  public AgentLabel getLabel(AgentParameter param) {
    return new AgentLabel(this, param);
  }

  /**
   * Example: an agent class with no fitnessMap entry, or one lacking this activity's class, yields
   * FIT.
   */
  public static Suitability getSuitability(Agent agent, Activity activity) {
    Suitability fitness = Suitability.FIT;
    if(fitnessMap.containsKey(agent.getClass()) && fitnessMap.get(agent.getClass()).containsKey(activity.getClass())) {
      fitness = fitnessMap.get(agent.getClass()).get(activity.getClass());
    }
    return fitness;
  }
  
  /**
   * Throws UnsupportedOperationException when no calculator is registered for activityClass.
   */
  public <T extends Activity>  long perform(Class<T> activityClass, T activity, HashMap<Activity.Properties, Integer> activityAttributes) throws UnsupportedOperationException {
    if (missionContributionCalculators.containsKey(activityClass)) {
      return missionContributionCalculators.get(activityClass).perform(activity,activityAttributes);
    } else {
      throw new UnsupportedOperationException("unsupported operation perform on " + this.getClass().getSimpleName() + " with parameter of type "+ activityClass.getSimpleName());
    }
  }

  public Color getTimeLineColor() {
  	return timeLineColor;
  }
  
  public void setTimeLineColor(Color timeLineColor) {
  	this.timeLineColor = timeLineColor;
  }

  public ArrayList<Agent> getChildren() {
    return children;
  }

  public Agent getParent() {
    return parent;
  }

  public JPanel getPanel() {
    if(panel == null) {
      initPanel();
    }
    return panel;
  }

  public void addAgentChangedListener(AgentParameter parameter) {
  	agentChangedListeners.add(parameter);
  }
  
  public void removeAgentChangedListener(AgentParameter parameter) {
  	agentChangedListeners.remove(parameter);
  }
  
  /**
   * Listeners are called in the order they were added, each receiving this agent.
   */
  public void notifyAgentChangedListeners() {
  	for (AgentChangedListener listener : agentChangedListeners) {
  		listener.agentChanged(this);
  	}
  }
  
  public abstract Character getSymbol();
  
  public Font getSymbolFont() {
  	return new Font("MapSymNULand1",Font.PLAIN,48);
  }

  public ImageIcon getPicture() {
    return picture;
  }

  public void setPicture(ImageIcon picture) {
    this.picture = picture;  
  }
 
  
  /**
   * Example: resourceDir "res" and fileName "a.png" on a system whose separator is "/" give
   * "res/a.png".
   */
  public void setPictureFromName(String fileName) {
  	String fullFileName = ReferenceHolder.resourceDir + System.getProperty("file.separator") + fileName;
    setPicture(new ImageIcon(fullFileName));
  }

}
