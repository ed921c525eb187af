package beans;

/**
 * The signed-in user's details as read from the SignIn response. LoginActivity only fills it,
 * so it has setters and no getters.
 */
public class UserLogin {
    private String userId;
    private String firstName;
    private String lastName;
    private String password;
    private String role;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
