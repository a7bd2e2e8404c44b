// Stand-in for Facebook sign-in: parse-server auth adapter for the `facebook` provider that replaces
// the check against Facebook's Graph API (no network here).
// Token scheme, shared with the app-side Facebook sign-in stand-in:
//   authData.facebook = { id: "<facebook user id>", access_token: "fbtoken-<facebook user id>" }
// The token is accepted only when access_token (or token) equals "fbtoken-" + authData.facebook.id.
module.exports = {
  validateAuthData: async authData => {
    const token = authData && (authData.access_token || authData.token);
    if (!authData || !authData.id || token !== `fbtoken-${authData.id}`) {
      throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Facebook auth is invalid for this user.');
    }
  },
  validateAppId: async () => {},
  validateOptions: () => {},
};
