/*
 * Geographic tab: shows a scrollable map image and a combo box of every distinct Location found in
 * the activities' LocationParameters. A listener registered with Activity rebuilds the combo model
 * on activity creation, removal and update, on added parameters, and on changes to name or
 * location parameters. Choosing an entry passes it to the map as the selected location and
 * repaints the map.
 */
package garterio.gui;

import garterio.activities.Activity;
import garterio.activities.ActivityUpdateListener;
import garterio.activities.ActivityUtils;
import garterio.activities.parameters.Location;
import garterio.activities.parameters.LocationParameter;
import garterio.activities.parameters.NameParameter;
import garterio.activities.parameters.Parameter;
import garterio.misc.ReferenceHolder;
import garterio.misc.Utils;

import java.awt.BorderLayout;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GeoView extends AbstractView {
	private static final long serialVersionUID = 1L;
	private ScrollableMap scrollableMap;
	private JScrollPane mapPane;
	private DefaultComboBoxModel locationModel;
	private transient JComboBox locationList;
	private double scale = 150;
	/**
	 * Registered in init, so the combo box tracks activity changes for as long as this view
	 * exists.
	 */
	private ActivityUpdateListener locationModelUpdater = new ActivityUpdateListener() {
		
		private static final long serialVersionUID = 1L;

		// Activities read from a file signal only their creation.
		public void activityCreated(Activity activity) {
			updateLocationModel();
		}

		public void activityRemoved(Activity activity) {
			updateLocationModel();
		}
		
		public void activityUpdated(Activity activity) {
			updateLocationModel();
		}
		
		public <T> void paramAdded(Activity activity, Parameter<T> parameter) {
			updateLocationModel();
		}
		
		public <T> void paramChanged(Activity activity, Parameter<T> parameter) {
			// Other parameter changes cannot change the set of locations or their labels, so they
			// skip the rebuild.
			if (parameter instanceof NameParameter || parameter instanceof LocationParameter)
				updateLocationModel();
		}
		
		// Returns 0 for every listener, so no ordering is imposed relative to other listeners.
		public int compareTo(ActivityUpdateListener o) {
			return 0;
		}
	};
	
	
	public GeoView() {
		super();
		setLayout(new BorderLayout());
		init();
		ReferenceHolder.geoView = this;
	}
		
	/**
	 * Rebuilds the model from scratch: it clears it, collects each LocationParameter value from
	 * all activities into a HashSet so that equal locations appear once, sorts them and refills.
	 * Synchronized so two rebuilds on this view cannot interleave their clear and fill steps.
	 */
	private synchronized void updateLocationModel(){
		locationModel.removeAllElements();
		HashSet<Location> locations = new HashSet<Location>();
		HashSet<Activity> activities = ReferenceHolder.allActivities;
		ArrayList<LocationParameter> locationParams;
		for (Activity activity : activities) {
			locationParams = ActivityUtils.filterParams(activity , LocationParameter.class);
			for (LocationParameter parameter : locationParams){
				locations.add(parameter.getValue());
			}
		}
		List<Location> locList = sortLocations(locations);
		for (Location location : locList) {
			locationModel.addElement(location);
		}
		scrollableMap.repaint();
	}

	/**
	 * Orders locations whose getArea() is null before those that have one; all other pairs compare
	 * equal. Collections.sort is stable, so within each group the HashSet iteration order is kept.
	 * Example: [A(area), B(no area), C(area)] becomes [B, A, C].
	 */
	private List<Location> sortLocations(Collection<Location> locations) {
		Vector<Location> locList = Utils.toVector(locations);
		Collections.sort(locList, new Comparator<Location>(){
			public int compare(Location o1, Location o2) {
				int comp = 0;
				if (o1.getArea() == null && o2.getArea() != null){
					comp = -1;
				} else if(o2.getArea() == null && o1.getArea() != null){
					comp = 1;
				}
				return comp;
			}
		});
		return locList;
	}

	public void init() {

		// The image is loaded from the resource directory chosen by ComPlan, so that directory
		// must be set before this view is constructed.
		scrollableMap = new ScrollableMap(new ImageIcon(
				ReferenceHolder.resourceDir + System.getProperty("file.separator") + "karta.jpg"), 10, this);
		mapPane = new JScrollPane(scrollableMap);
		add(mapPane, BorderLayout.CENTER);
		JPanel locationParameterPanel = new JPanel(new BorderLayout());
		locationModel = new DefaultComboBoxModel();
		locationList = new JComboBox(locationModel);
		locationList.setEditable(false);
		locationList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing the model during a rebuild drops its selection, so this cast can pass
				// null to the map.
				scrollableMap.setSelectedLocation((Location)locationList.getSelectedItem());
				scrollableMap.repaint();
			}
		});

		Activity.addActivityUpdateListener(locationModelUpdater);
		
		locationParameterPanel.add(new JLabel("Select a location"), BorderLayout.WEST);
		locationParameterPanel.add(locationList, BorderLayout.CENTER);
		// critiqueComponent is inherited; it holds the panel of whichever GUIComponentCritic
		// currently controls this view.
		locationParameterPanel.add(critiqueComponent.getPanel(), BorderLayout.SOUTH);
		add(locationParameterPanel, BorderLayout.SOUTH);
	}

	@Override
	public Shape getActivityArea(Activity activity) {
		return null;
	}

	@Override
	public ArrayList<Activity> getEvaluationActivities() {
		return null;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public DefaultComboBoxModel getLocationModel() {
		return locationModel;
	}
}
