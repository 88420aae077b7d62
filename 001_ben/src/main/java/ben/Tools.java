/*
 * Entry point that builds fixed user, course offering, tutoring and activity identifiers and hands
 * them to purgeTutorState, which performs no work with them.
 */
package ben;

public class Tools {
	
	public static void main(String[] args){
		
		String userId = "00000000-0000-0000-0000-000000000001";
		String courseOfferingId  = "OSIRIS:30280258";
		
		//The current tutoring key of the user
		String tutoringId = "00000000-0000-0000-0000-000000000002";
		
		String activityId = "Week0Thirteen";
		
		purgeTutorState(userId, courseOfferingId, tutoringId, activityId);
		
	}

	private static void purgeTutorState(String userId, String courseOfferingId,
			String tutoringId, String activityId) {
		
	}

}
